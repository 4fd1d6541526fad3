/*
 * Seeds posts with different review values and tags, launches the Anonymous tab and reads its list
 * through the adapter. It checks that only approved posts appear, newest first, five to a page,
 * and checks paging in both directions and its end-of-data dialogs. It also checks that a
 * recreation during a load does not fail, and how posts tagged for the signed-in user are marked
 * seen.
 */
package com.work.nishant.publicchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnonymousReadTest {
    /** Each row as "title, tag line, whether the seen tick shows". */
    private static String rows(Activity main) {
        ListView list = (ListView) main.findViewById(R.id.listViewAnonymous);
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so the
            // helper does not depend on which rows the ListView has laid out.
            View row = adapter.getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.textViewTitle)).getText()).append(", ")
                    .append(((TextView) row.findViewById(R.id.textViewAnonymousSap)).getText()).append(", ")
                    .append(row.findViewById(R.id.imageViewSeen).getVisibility() == View.VISIBLE ? "seen" : "unseen")
                    .append("; ");
        }
        return rows.toString();
    }

    private static void press(Activity main, int fab) {
        main.findViewById(fab).performClick();
        App.idle();
    }

    @Test
    public void refreshShowsTheNewestFiveApprovedAndNextAndPreviousPageThroughThem() throws Exception {
        Db.empty();
        // Post 3 stays under review (0) and post 8 is refused (2), so the approved posts are 9, 7,
        // 6, 5, 4, 2 and 1. Post 7 is the only tagged one.
        for (int i = 1; i <= 9; i++)
            Db.add("Post " + i, i == 7 ? "500054321" : null, i == 3 ? 0 : i == 8 ? 2 : 1);
        Activity main = App.launch();

        press(main, R.id.fabAnonymousRefresh);
        assertEquals(View.GONE, main.findViewById(R.id.textViewAnonHint).getVisibility());
        String firstPage = "Post 9, Private, unseen; Post 7, For : 500054321, unseen; Post 6, Private, unseen; "
                + "Post 5, Private, unseen; Post 4, Private, unseen; ";
        assertEquals(firstPage, rows(main));
        // Both buttons are checked before idling, while the load is still pending, because they
        // stay disabled until it ends.
        main.findViewById(R.id.fabAnonymousForward).performClick();
        assertFalse(main.findViewById(R.id.fabAnonymousForward).isEnabled());
        assertFalse(main.findViewById(R.id.fabAnonymousPrevious).isEnabled());
        App.idle();
        assertEquals("Post 2, Private, unseen; Post 1, Private, unseen; ", rows(main));
        press(main, R.id.fabAnonymousForward);
        // Going forward from the last page, and back from the first page at 386, gives the same
        // dialog and leaves the list unchanged.
        assertEquals("Please Wait!: No more data available!", App.dialog());
        press(main, R.id.fabAnonymousPrevious);
        assertEquals(firstPage, rows(main));
        press(main, R.id.fabAnonymousPrevious);
        assertEquals("Please Wait!: No more data available!", App.dialog());

        // The screen turns before the next page arrives: the tab it was loading for is gone.
        main.findViewById(R.id.fabAnonymousForward).performClick();
        App.launched.recreate();
        App.idle();
    }

    @Test
    public void aPostForTheSignedInUserIsMarkedSeenWhenLoadedAndTickedFromThen() throws Exception {
        // The signed-in id matches the tag of the first post only.
        App.prefs("shared").edit().putString("sapid", "500054321").commit();
        Db.empty();
        Db.add("For you", "500054321", 1);
        Db.add("For another", "500012345", 1);
        Activity main = App.launch();

        press(main, R.id.fabAnonymousRefresh);
        // Loading marks only the signed-in user's post as seen.
        assertEquals("yes,no", Db.column("seen"));
        // Both rows still show no tick, because the list was built from the rows read before the
        // update. The tick appears from the second refresh on.
        assertEquals("For another, For : 500012345, unseen; For you, For : 500054321, unseen; ", rows(main));
        press(main, R.id.fabAnonymousRefresh);
        assertEquals("For another, For : 500012345, unseen; For you, For : 500054321, seen; ", rows(main));
    }
}
