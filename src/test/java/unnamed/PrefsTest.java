/*
 * Checks that Prefs stores booleans, longs, ints and strings and reads each back typed like the
 * default passed in. A missing key yields the default. PrefStore and PrefsUtils read the same
 * values, so the three names share one store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import app.core.common.util.PrefsUtils;
import lib.shared.common.util.PrefStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    @Test
    public void valuesRoundTripTypedLikeTheirDefaultAndAreSharedUnderEveryName() {
        Prefs.put("flag", true);
        Prefs.put("time", 1234567890123L);
        Prefs.put("port", 8080);
        Prefs.setValue("host", "proxy.test");

        assertEquals(true, Prefs.get("flag", false));
        assertEquals(1234567890123L, (long) Prefs.get("time", 0L));
        assertEquals(8080, (int) Prefs.getValue("port", 0));
        assertEquals("proxy.test", Prefs.get("host", ""));
        assertEquals("none", Prefs.get("missing", "none"));
        assertEquals(1234567890123L, (long) PrefStore.get("time", 0L));
        assertEquals("proxy.test", PrefsUtils.get("host", ""));
    }
}
