/*
 * Seeds one post for each review value and reaches AnonymousCheck through the post form's button.
 * It then checks the status text shown for keys 1 to 4, and the field error shown for an empty
 * key.
 */
package com.work.nishant.publicchannel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnonymousCheckTest {
    @Test
    public void showsTheReviewOfEachKeyAndRefusesAnUnknownOrMissingOne() throws Exception {
        // Truncating resets the keys, so the three posts below get keys 1, 2 and 3, with review 0,
        // 1 and 2.
        Db.empty();
        Db.add("Waiting", null, 0);
        Db.add("Liked", null, 1);
        Db.add("Refused", null, 2);
        Activity main = App.launch();
        main.findViewById(R.id.fabAnonymousPost).performClick();
        AnonymousPost post = App.next(main, AnonymousPost.class);
        post.findViewById(R.id.buttonCheckStatus).performClick();
        AnonymousCheck check = App.next(post, AnonymousCheck.class);

        EditText key = (EditText) check.findViewById(R.id.editTextKey);
        TextView status = (TextView) check.findViewById(R.id.textViewShowStatus);
        String[] expected = {"Under Review", "Approved", "Disapproved", "Invalid Key!"};
        for (int i = 0; i < expected.length; i++) {
            // Keys 1 to 4 are entered in turn. Key 4 has no row, so it expects "Invalid Key!".
            key.setText(String.valueOf(i + 1));
            check.findViewById(R.id.button2CheckIt).performClick();
            // The lookup's result is posted to the main thread, so the status is read only after
            // idling.
            App.idle();
            assertEquals(expected[i], status.getText().toString());
        }
        // An empty key is refused before any lookup, so no idle is needed here.
        key.setText("");
        check.findViewById(R.id.button2CheckIt).performClick();
        assertEquals("key can't be empty", key.getError().toString());
    }
}
