/*
 * Manual driver rather than an assertion test: start checks nothing, and fails only if the
 * activity cannot start or a wait times out. Each press acts on the latest dialog alone, so a
 * press given while no dialog is showing is skipped without output. printScreen lets about three
 * seconds of main-looper work run before it prints, giving requests and dialogs time to appear.
 */
package com.evvalio.lbyhq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvalio.lbyhq.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as Robolectric does (application from the manifest, then MainActivity) against
 * the backend stand-in, and prints what the screen shows. -Dstart.press=commit,back,... presses
 * the shown dialog's button or back, in turn, printing the screen after each.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppRun {
    @Test
    public void start() throws Exception {
        startBackend();
        // Reports external storage as mounted, so code that checks its state carries on as it
        // would on a device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        printScreen(main);
        // With the property unset, split gives one empty string, which the isEmpty check skips.
        for (String press : System.getProperty("start.press", "").split(",")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (press.isEmpty() || dialog == null || !dialog.isShowing()) {
                continue;
            }
            System.out.println("> press " + press);
            if (press.equals("back")) {
                dialog.cancel();
            } else {
                // Any word other than "back" clicks R.id.commit, so "commit" is only a convention.
                dialog.findViewById(R.id.commit).performClick();
            }
            printScreen(main);
        }
    }

    private static void printScreen(Activity main) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        // The condition turns true only after 3 seconds, so this idles the main looper for about
        // that long; it cannot time out, since 3 s is less than waitFor's 10.
        waitFor(() -> System.currentTimeMillis() > end);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // getNextStartedActivity removes each intent it returns, so every started activity is
        // printed once.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            System.out.println("== opened " + next.getComponent() + " " + next.getData() + " " + next.getExtras());
        }
    }

    private static void printTexts(View view) {
        // Recursion stops at TextViews; a hidden one prints nothing.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
