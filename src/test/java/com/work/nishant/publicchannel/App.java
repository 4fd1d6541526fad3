/*
 * Shared helpers that start the app as the manifest declares it and move between screens through
 * the intents each activity starts. They also run the main looper so that posted results arrive,
 * and read back the last dialog. AsyncTasks are run inline, so each result needs an idle before it
 * can be checked.
 */
package com.work.nishant.publicchannel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the tests share: the app started as Android starts it, and the screens it opens. */
class App {
    /** The launcher started last, to turn it as a rotation does. */
    static ActivityController<? extends Activity> launched;

    /** Starts the launcher activity that the manifest names, with AsyncTasks run in place. */
    static Activity launch() throws ClassNotFoundException {
        // With this executor, doInBackground runs on the calling thread. onPostExecute is still
        // posted to the main looper, which is why tests call idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the tests follow whichever activity it
        // marks as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, and makes it visible. The
        // controller is kept so a test can recreate it.
        launched = Robolectric.buildActivity(launcher, launch).setup();
        return launched.get();
    }

    /** Starts the app and opens a screen from the launcher's menu. */
    static Activity open(int menuItem, Class<? extends Activity> screen) throws ClassNotFoundException {
        Activity main = launch();
        // clickMenuItem triggers onOptionsItemSelected with that item, as a real menu tap does.
        shadowOf(main).clickMenuItem(menuItem);
        return next(main, screen);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Brings up the screen that an activity started last, which must be of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Robolectric removes this intent from its queue, so each started screen is consumed once.
        // With no started activity it is null and the next line throws.
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(screen, it).setup().get();
    }

    /** Lets the main thread finish what the last action posted. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title and message of the dialog shown last. */
    static String dialog() {
        idle();
        // This is null when no dialog has been shown, so a test expecting a dialog fails here.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }
}
