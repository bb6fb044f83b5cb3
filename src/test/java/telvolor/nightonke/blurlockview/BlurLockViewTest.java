/*
 * Checks BlurLockView's digit entry and cancel button by clicking child views found by tag. The
 * listener logs every callback into events in order.
 */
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
        view.setCorrectPassword("12");
        view.setClearButtonText("Clear");
        view.setCancelButtonText("");
        view.setOnPasswordInputListener(new BlurLockView.OnPasswordInputListener() {
            public void correct(String input) { events.add("ok" + input); }
            public void incorrect(String input) { events.add("wrong" + input); }
            public void input(String input) { events.add("in" + input); }
        });
        view.setOnCancelClickListener(new BlurLockView.OnCancelClickListener() {
            public void onCancelClick() { events.add("cancel"); }
        });
        type(view, "13");
        type(view, "12");
        type(view, "1");
        view.setType(PasswordType.NUMBER, true);
        type(view, "9");
        view.findViewWithTag("clear").performClick();
        type(view, "12");
        // Each digit reports the input so far. When the input reaches the password's two
        // characters, it is reported correct or incorrect and cleared, so 13 gives wrong13 and the
        // next 1 starts fresh. setType and the clear button each empty the pending input, which is
        // why 1 and then 9 give in1 and in9, never in19.
        assertEquals("[in1, in13, wrong13, in1, in12, ok12, in1, in9, in1, in12, ok12]", events.toString());

        View cancel = view.findViewWithTag("cancel");
        // An empty cancel text hides the button but keeps its space (INVISIBLE). Setting text
        // shows it again.
        assertEquals(View.INVISIBLE, cancel.getVisibility());
        view.setCancelButtonText("Cancel");
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertEquals("cancel", events.get(events.size() - 1));
    }

    public static void type(View lockView, String digits) {
        for (char digit : digits.toCharArray()) {
            lockView.findViewWithTag(String.valueOf(digit)).performClick();
        }
    }
}
