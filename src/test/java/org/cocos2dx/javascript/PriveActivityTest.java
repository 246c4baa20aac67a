/*
 * Robolectric tests for a first-run consent gate in PriveActivity. With no stored consent,
 * launching shows a policy dialog. The tests press its buttons through the shadow of the latest
 * dialog, then check the stored flag, the next started activity and whether the process was
 * killed. A boolean flag in shared preferences is the state that links agreeing with later
 * launches. The last test writes that flag before launching so the dialog is skipped.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PriveActivityTest {

    /**
     * The file name and mode must match what the activity writes, or the consent checks would read
     * a different store.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("spUtils", Activity.MODE_PRIVATE);
    }

    private Activity launch() {
        // setup() runs create, start and resume, so the dialog is already showing when this
        // returns.
        return Robolectric.buildActivity(PriveActivity.class).setup().get();
    }

    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs any work the click posted before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertEnteredApp(Activity activity) {
        assertEquals(AppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Entering the app also finishes the gate, so going back cannot return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchShowsPolicyDialogWithOpeningLinkThatBackCannotDismiss() {
        Activity activity = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("隐私协议", shadowOf(dialog).getTitle().toString());
        TextView text = (TextView) shadowOf(dialog).getView();
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0].onClick(text);
        assertEquals("https://privacy.example/policy",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // A back press leaves the dialog showing, so it cannot be cancelled this way.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void agreeingSavesConsentAndEntersApp() {
        Activity activity = launch();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("isOK", false));
        assertEnteredApp(activity);
    }

    @Test
    public void refusingQuitsAndSavesNothing() {
        Activity activity = launch();
        click(AlertDialog.BUTTON_NEGATIVE);
        // Refusing kills the process by its pid rather than only finishing the activity.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(prefs().contains("isOK"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterLaunchWithConsentGoesStraightToApp() {
        // commit() writes before returning, so the flag is stored before the launch reads it.
        prefs().edit().putBoolean("isOK", true).commit();
        Activity activity = launch();
        // A null latest dialog shows that no dialog was created during this launch.
        assertNull(ShadowDialog.getLatestDialog());
        assertEnteredApp(activity);
    }
}
