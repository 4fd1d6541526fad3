/*
 * Launches the app and checks that the Anonymous hint shows. It then inflates the options menu
 * into a bare Menu and checks that its three entries carry the expected titles and each starts its
 * screen.
 */
package com.work.nishant.publicchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsAnonymousTabAndItsMenuOpensEachScreen() throws Exception {
        Activity main = App.launch();
        TextView hint = (TextView) main.findViewById(R.id.textViewAnonHint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(hint.getText().toString().startsWith("Anonymous post is a feature"));

        // A PopupMenu is used only to obtain an empty Menu that onCreateOptionsMenu can fill.
        Menu menu = new PopupMenu(main, hint).getMenu();
        main.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());
        Class<?>[] screens = {Timetable.class, Attendance.class, AboutMe.class};
        for (int i = 0; i < screens.length; i++) {
            // Each title is expected to match its class's simple name, except that AboutMe appears
            // as "About Me".
            assertEquals(screens[i].getSimpleName().replace("AboutMe", "About Me"), menu.getItem(i).getTitle());
            main.onOptionsItemSelected(menu.getItem(i));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
