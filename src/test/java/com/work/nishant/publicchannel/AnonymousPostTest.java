/*
 * Drives the AnonymousPost form against the real posts table. It checks the key returned for each
 * post, the stored columns, the cap of two posts per day, the field and content checks, and the
 * message shown when no database driver is available.
 */
package com.work.nishant.publicchannel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnonymousPostTest {
    AnonymousPost post;

    @Before
    public void openThePostForm() throws Exception {
        Db.empty();
        // A signed-in SAP id is in place before the form opens.
        App.prefs("shared").edit().putString("sapid", "500012345").commit();
        Activity main = App.launch();
        main.findViewById(R.id.fabAnonymousPost).performClick();
        post = App.next(main, AnonymousPost.class);
    }

    private EditText field(int id) {
        return (EditText) post.findViewById(id);
    }

    /**
     * Fills all three fields and presses post. An empty sap means the post has no tag.
     */
    private void submit(String title, String content, String sap) {
        field(R.id.editTextTitle).setText(title);
        field(R.id.editTextContent).setText(content);
        field(R.id.editTextFor).setText(sap);
        post.findViewById(R.id.buttonPostAnonymous).performClick();
    }

    @Test
    public void postsWithAndWithoutATagAndStopsTheThirdOfTheDay() throws Exception {
        // The row is added and then deleted rather than truncated, because a delete keeps MySQL's
        // auto-increment counter at 2. This shows that the key reported comes from the new row,
        // not from a row count.
        Db.add("Removed by a moderator", null, 2);
        try (Connection con = Db.connect()) {
            con.createStatement().execute("delete from anonymous");
        }
        submit("Hello", "A tagged post", "500054321");
        assertEquals("Posted Successfully!: Your key is : 2", App.dialog());
        submit("Again", "An untagged post", "");
        assertEquals("Posted Successfully!: Your key is : 3", App.dialog());
        assertEquals("Hello,Again", Db.column("title"));
        // An empty tag is stored as SQL null, and Db.column prints null as "null".
        assertEquals("500054321,null", Db.column("msgfor"));
        assertEquals("0,0", Db.column("review"));
        assertEquals("no,no", Db.column("seen"));

        // This is the third post, and it is refused because two were already made that day. The
        // check at 293 shows that no row was written.
        submit("Third", "One too many", "");
        assertEquals("Limit Exceeded!: You are allowed to publish only 2 contents per day.", App.dialog());
        assertEquals("2,3", Db.column("sno"));
    }

    @Test
    public void emptyFieldsLongContentAndBadSapIdsAreStopped() throws Exception {
        submit("", "Some content", "");
        assertEquals("Title can't be empty", field(R.id.editTextTitle).getError().toString());
        submit("Title", "", "");
        assertEquals("Content can't be empty", field(R.id.editTextContent).getError().toString());

        // Joining 351 copies of "word" with spaces gives 351 words, one over the limit.
        submit("Title", String.join(" ", Collections.nCopies(351, "word")), "");
        assertEquals("Something went wrong!: Word limit exceeded. Please keep your content under 350 words.", App.dialog());
        // One id has eight digits, and the other has nine digits but starts with 4. Both are
        // refused.
        for (String sap : new String[]{"50001234", "400012345"}) {
            submit("Title", "Content", sap);
            assertEquals("Something went wrong!: Invalid SapId!", App.dialog());
        }
        assertEquals("", Db.column("sno"));
    }

    @Test
    public void showsAnErrorWhenTheDatabaseCannotBeReached() throws Exception {
        // Deregistering every JDBC driver makes the app's connection fail. Db.connect's
        // Class.forName does not register the driver again once it is loaded, so the finally block
        // restores the drivers for later tests.
        List<Driver> drivers = Collections.list(DriverManager.getDrivers());
        for (Driver driver : drivers)
            DriverManager.deregisterDriver(driver);
        try {
            submit("Hello", "Nobody will read this", "");
            assertEquals("Something went wrong!: Server is Down", App.dialog());
        } finally {
            for (Driver driver : drivers)
                DriverManager.registerDriver(driver);
        }
    }
}
