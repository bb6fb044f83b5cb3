package telvolor.nightonke.blurlockview;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PasswordType;

@RunWith(RobolectricTestRunner.class)
public class BlurLockViewTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void inputIsComparedOnceAsLongAsThePasswordThenCleared() {
        BlurLockView view = new BlurLockView(RuntimeEnvironment.getApplication());
        view.e("12");
        view.d("Clear");
        view.c("");
        view.a(new BlurLockView.b() {
            public void a(String input) { events.add("a" + input); }
            public void b(String input) { events.add("b" + input); }
            public void c(String input) { events.add("c" + input); }
        });
        view.a(new BlurLockView.a() {
            public void a() { events.add("action"); }
        });
        type(view, "13");
        type(view, "12");
        type(view, "1");
        view.a(PasswordType.NUMBER, true);
        type(view, "9");
        view.findViewWithTag("clear").performClick();
        type(view, "12");
        assertEquals("[c1, c13, b13, c1, c12, a12, c1, c9, c1, c12, a12]", events.toString());

        View action = view.findViewWithTag("action");
        assertEquals(View.INVISIBLE, action.getVisibility());
        view.c("Cancel");
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        assertEquals("action", events.get(events.size() - 1));
    }

    public static void type(View lockView, String digits) {
        for (char digit : digits.toCharArray()) {
            lockView.findViewWithTag(String.valueOf(digit)).performClick();
        }
    }
}
