/*
 * Saves a name in "shared", opens AboutMe through the launcher's menu and checks the greeting. It
 * then checks that the show button reveals the three profile views while hiding itself, and that
 * the hide button reverses both changes.
 */
package com.work.nishant.publicchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutMeTest {
    @Test
    public void greetsBySavedNameAndShowsThenHidesTheProfile() throws Exception {
        App.prefs("shared").edit().putString("name", "Asha Verma").commit();
        Activity about = App.open(R.id.menuAboutMe, AboutMe.class);
        assertTrue(((TextView) about.findViewById(R.id.textViewMe)).getText().toString().startsWith("Hi Asha Verma, this is me"));
        int[] profile = {R.id.tableRowHide, R.id.imageViewAbout, R.id.buttonAboutProfileHide};
        // The profile starts hidden.
        assertShown(about, profile, View.GONE);
        // Set before the click because showing the profile starts loading the photo.
        ImageLoader.getInstance().denyNetworkDownloads(true); // the photo's address is outside this machine

        about.findViewById(R.id.buttonAboutProfile).performClick();
        assertShown(about, profile, View.VISIBLE);
        // The show button hides itself while the profile is open, so only the hide button can
        // close it.
        assertEquals(View.GONE, about.findViewById(R.id.buttonAboutProfile).getVisibility());

        about.findViewById(R.id.buttonAboutProfileHide).performClick();
        assertShown(about, profile, View.GONE);
        assertEquals(View.VISIBLE, about.findViewById(R.id.buttonAboutProfile).getVisibility());
    }

    private static void assertShown(Activity activity, int[] ids, int visibility) {
        for (int id : ids)
            assertEquals(visibility, activity.findViewById(id).getVisibility());
    }
}
