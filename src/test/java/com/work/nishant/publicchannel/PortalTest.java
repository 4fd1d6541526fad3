/*
 * Runs the login screen and Timetable against the local portal server, which is started on the
 * port of Global.PortalURL before each test and stopped after it. The tests cover a good login and
 * the week and day views, empty, wrong and unanswered logins that save nothing, and Timetable with
 * missing or stale cookies.
 */
package com.work.nishant.publicchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.file.Paths;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    static final int[] DAYS = {R.id.buttonMon, R.id.buttonTue, R.id.buttonWed, R.id.buttonThu, R.id.buttonFri, R.id.buttonSat};
    PortalServer portal;

    @Before
    public void startThePortal() throws Exception {
        // The accounts and timetable slots come from this data file, read relative to the working
        // directory.
        portal = PortalServer.start(URI.create(Global.PortalURL).getPort(), Paths.get("stubs/portal/portal.txt"));
    }

    @After
    public void stopThePortal() {
        portal.stop();
    }

    private static void login(Activity login, String sap, String password) {
        ((EditText) login.findViewById(R.id.editTextSap)).setText(sap);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        App.idle();
    }

    private static String shown(Activity timetable) {
        return ((TextView) timetable.findViewById(R.id.textViewTime)).getText().toString();
    }

    @Test
    public void loginOpensTheWeekAndEachDayButtonShowsItsDay() throws Exception {
        Activity login = App.open(R.id.menuAttendance, Attendance.class);
        // This id and password must be an account in the data file, with the name checked at 574.
        login(login, "500012345", "secret");
        assertTrue(login.isFinishing());
        assertEquals("500012345", App.prefs("shared").getString("sapid", null));
        assertEquals("Asha Verma", App.prefs("shared").getString("name", null));

        Activity timetable = App.next(login, Timetable.class);
        App.idle();
        // The day views are appended in button order and must add up exactly to the week view, so
        // no day is lost or repeated.
        String week = shown(timetable), days = "";
        for (int day : DAYS) {
            assertTrue(timetable.findViewById(day).isEnabled());
            timetable.findViewById(day).performClick();
            days += shown(timetable);
        }
        assertEquals(week, days);
        timetable.findViewById(R.id.buttonMon).performClick(); // its slot of three lines is left out
        assertEquals("Monday\n\n\n09:00-10:00 : Data Structures\nDr. K. Rao\nRoom 101\n\n\n"
                + "10:00-11:00 : Compiler Design\nDr. S. Iyer\nLab 3\nBatch B1\n\n\n", shown(timetable).replace(" \n", "\n"));
        Activity about = App.open(R.id.menuAboutMe, AboutMe.class);
        assertTrue(((TextView) about.findViewById(R.id.textViewMe)).getText().toString().startsWith("Hi Asha Verma,"));
    }

    @Test
    public void aRefusedEmptyOrUnansweredLoginSavesNothing() throws Exception {
        Activity login = App.open(R.id.menuAttendance, Attendance.class);
        login(login, "", "secret");
        assertEquals("SAP id can't be empty", ((EditText) login.findViewById(R.id.editTextSap)).getError().toString());
        login(login, "500012345", "");
        assertEquals("Password can't be empty", ((EditText) login.findViewById(R.id.editTextPassword)).getError().toString());
        login(login, "500012345", "wrong");
        assertEquals("Login failed!: Wrong SAP id or password!", App.dialog());
        // With the server stopped, the post throws an IOException, which selects the unreachable
        // message. The restart at 604 gives the After method a running server to stop.
        portal.stop();
        login(login, "500012345", "secret");
        assertEquals("Login failed!: Portal can't be reached!", App.dialog());
        startThePortal();

        assertFalse(login.isFinishing());
        assertFalse(App.prefs("shared").contains("sapid"));
        assertFalse(App.prefs("cortas").contains("cookieKey"));
    }

    @Test
    public void withoutCookiesNothingLoadsAndStaleOnesOpenTheLogin() throws Exception {
        Activity timetable = App.open(R.id.menuTimetable, Timetable.class);
        // With no saved cookie keys, Timetable only toasts and leaves every day button disabled.
        assertEquals("Cookie not set", ShadowToast.getTextOfLatestToast());
        for (int day : DAYS)
            assertFalse(timetable.findViewById(day).isEnabled());

        // The cookies are stored in the joined form that Attendance writes. The portal knows no
        // "expired" session, so it sends the login page, and Timetable then closes and opens
        // Attendance.
        App.prefs("cortas").edit().putString("cookieKey", "portal_session---374587348---portal_lang")
                .putString("cookieValue", "expired---374587348---").commit();
        timetable = App.open(R.id.menuTimetable, Timetable.class);
        App.idle();
        assertTrue(timetable.isFinishing());
        App.next(timetable, Attendance.class);
    }
}
