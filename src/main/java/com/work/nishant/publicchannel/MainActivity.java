/*
 * Hosts the Anonymous fragment in R.id.container and turns the three options-menu entries into
 * Timetable, Attendance and AboutMe activities.
 */
package com.work.nishant.publicchannel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher: shows the Anonymous tab and opens the other screens from its options menu.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // After a recreation the fragment manager restores the fragment it already holds, so
        // adding another one here would stack two.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, new oneAnonymous()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled entry falls through to return true. Any other id is passed to the
        // superclass.
        if (item.getItemId() == R.id.menuTimetable)
            startActivity(new Intent(this, Timetable.class));
        else if (item.getItemId() == R.id.menuAttendance)
            startActivity(new Intent(this, Attendance.class));
        else if (item.getItemId() == R.id.menuAboutMe)
            startActivity(new Intent(this, AboutMe.class));
        else
            return super.onOptionsItemSelected(item);
        return true;
    }
}
