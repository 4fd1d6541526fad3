/*
 * Lets a user submit an anonymous post with a title, content and an optional recipient id,
 * allowing at most two successful posts per day on this device. The post button checks the input,
 * builds a timestamp and an insert query, then runs PostG, whose background step calls executePost
 * over a direct JDBC connection to MySQL. The daily counter in the sDay preferences is created at
 * zero before the first post and is raised only in onPostExecute after an insert succeeds, so a
 * failed post does not use up the quota. The generated row key is then shown to the user.
 */
package com.work.nishant.publicchannel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Calendar;

public class AnonymousPost extends AppCompatActivity {
    EditText etTitle,etContent,etSap;
    Button btPost,btCheck;
    SharedPreferences sp, sDay;
    SharedPreferences.Editor ed, eDay;
    ProgressDialog pd;
    Connection con;
    PreparedStatement ps;
    ResultSet rs;
    Calendar c;
    /**
     * These fields are written by the click handler on the UI thread or by executePost on the
     * background thread, then read back in onPostExecute; error and key carry executePost's
     * outcome to the result dialog.
     */
    String query="",error="",title="",content="",time="",Asap="";
    Boolean isExecuted=false;
    int key=0;
    String DateCheck="",userSap="",postCountKey="";
    /**
     * Indexed by Calendar.MONTH, which is zero-based, so index 0 is January.
     */
    String months[] = {"January", "February", "March", "April",
            "May", "June", "July", "August", "September", "October",
            "November", "December"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anonymous_post);
        etTitle=(EditText)findViewById(R.id.editTextTitle);
        etContent=(EditText)findViewById(R.id.editTextContent);
        etSap=(EditText)findViewById(R.id.editTextFor);
        btPost = (Button) findViewById(R.id.buttonPostAnonymous);
        btCheck=(Button)findViewById(R.id.buttonCheckStatus);
        pd=new ProgressDialog(this);
        pd.setMessage("Posting your content...");
        pd.dismiss();
        // Captured once when the activity is created, so every timestamp and the day key built
        // later use this moment, not the moment of the click.
        c = Calendar.getInstance();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        sDay=getApplicationContext().getSharedPreferences("sDay",MODE_PRIVATE);
        eDay=sDay.edit();
        sp = getApplicationContext().getSharedPreferences("shared", MODE_PRIVATE);
        ed = sp.edit();
        userSap = sp.getString("sapid","unknown");
        // Per-user, per-day key for counting posts
        DateCheck=""+c.get(Calendar.DATE)+"-"+c.get(Calendar.MONTH)+"-"+c.get(Calendar.YEAR);
        // The stored sapid is joined to the date with no separator, so the key changes with either
        // the user or the day; "unknown" is used when no sapid was saved. Because MONTH is
        // zero-based, day 5 of March gives "5-2-" followed by the year.
        postCountKey=userSap+DateCheck;
        btPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard of whichever view has focus; nothing is done when no
                // view has focus.
                View viewm = getCurrentFocus();
                if (viewm != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewm.getWindowToken(), 0);
                }
                // The emptiness check uses the untrimmed text, while the values stored below are
                // trimmed.
                if (etTitle.getText().toString().isEmpty())
                    etTitle.setError("Title can't be empty");
                else if (etContent.getText().toString().isEmpty())
                    etContent.setError("Content can't be empty");
                else
                {
                    title=etTitle.getText().toString().trim();
                    content=etContent.getText().toString().trim();
                    // Words are counted by splitting on single spaces, so consecutive spaces add
                    // empty entries; "a  b" splits into three parts. Content of exactly 350 parts
                    // is still accepted.
                    if (content.split(" ").length<=350) {
                        if(!etSap.getText().toString().isEmpty()) {
                            Asap = etSap.getText().toString().trim();
                            // The recipient id must be exactly nine characters that start with
                            // "5000". "500012345" passes, while "50001234" (eight characters) or
                            // "600012345" shows the invalid-id dialog. Only length and prefix are
                            // checked.
                            if (Asap.length() == 9 && Asap.startsWith("5000")) {
                                // Hour and minute are not zero-padded, so 9:05 is written as
                                // "9:5".
                                time = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + "  " + c.get(Calendar.DATE) + "-" + months[c.get(Calendar.MONTH)] + "-" + c.get(Calendar.YEAR);
                                // executePost binds the four placeholders in order to title,
                                // content, time and Asap.
                                query = "insert into anonymous (title,message,time,msgfor) values(?,?,?,?)";
                                // A stored count below 2 allows posting, so 0 and 1 pass and 2
                                // blocks.
                                if (sDay.contains(postCountKey)) {
                                    if (Integer.parseInt(sDay.getString(postCountKey, "0")) < 2)
                                        new PostG().execute(query, title, content, time, Asap);
                                    else {
                                        AlertDialog.Builder adb = new AlertDialog.Builder(AnonymousPost.this);
                                        adb.setTitle("Limit Exceeded!")
                                                .setMessage("You are allowed to publish only 2 contents per day.")
                                                .setCancelable(true);
                                        AlertDialog alert = adb.create();
                                        alert.show();
                                    }
                                } else {
                                    // The first post of the day seeds the counter at "0" before
                                    // the insert, so onPostExecute always finds a number to
                                    // increment.
                                    eDay.putString(postCountKey, "0");
                                    eDay.commit();
                                    new PostG().execute(query, title, content, time, Asap);
                                }
                            }
                            else
                            {
                                AlertDialog.Builder adb = new AlertDialog.Builder(AnonymousPost.this);
                                adb.setTitle("Something went wrong!").setMessage("Invalid SapId!").setCancelable(true);
                                AlertDialog alert = adb.create();
                                alert.show();
                            }
                        }
                        else
                        {
                            time = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + "  " + c.get(Calendar.DATE) + "-" + months[c.get(Calendar.MONTH)] + "-" + c.get(Calendar.YEAR);
                            // Without a recipient id the msgfor column is left out of the insert,
                            // so three values are bound instead of four.
                            query = "insert into anonymous (title,message,time) values(?,?,?)";
                            if (sDay.contains(postCountKey)) {
                                if (Integer.parseInt(sDay.getString(postCountKey, "0")) < 2)
                                    new PostG().execute(query, title, content, time);
                                else {
                                    AlertDialog.Builder adb = new AlertDialog.Builder(AnonymousPost.this);
                                    adb.setTitle("Limit Exceeded!")
                                            .setMessage("You are allowed to publish only 2 contents per day.")
                                            .setCancelable(true);
                                    AlertDialog alert = adb.create();
                                    alert.show();
                                }
                            } else {
                                eDay.putString(postCountKey, "0");
                                eDay.commit();
                                new PostG().execute(query, title, content, time);
                            }
                        }
                    }
                    else
                    {
                        AlertDialog.Builder adb = new AlertDialog.Builder(AnonymousPost.this);
                        adb.setTitle("Something went wrong!").setMessage("Word limit exceeded. Please keep your content under 350 words.").setCancelable(true);
                        AlertDialog alert = adb.create();
                        alert.show();
                    }
                }
            }
        });
        btCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the status screen and finishes this one, so going back does not return
                // here.
                Intent it=new Intent(AnonymousPost.this,AnonymousCheck.class);
                startActivity(it);
                finish();
            }
        });
    }

    // Escapes a value for use inside a single-quoted MySQL string literal
    private static String sqlEscape(String value)
    {
        // For example, "it's" becomes "it''s" and a single backslash becomes two.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    public boolean createPost(String query)
    {
        // Runs the query with no bound values, so it fits only statements without placeholders.
        return executePost(query, new String[0]);
    }

    /**
     * Opens a new connection on every call, binds values to placeholders 1..n in array order, and
     * returns true when at least one row was inserted. Any exception, including a failed
     * connection, stores its text in error and returns false. It does network I/O and is called
     * from PostG's background thread.
     */
    private boolean executePost(String query, String[] values)
    {
        int x=0;
        try {
            // Relaxes the thread policy for the calling thread so that network access on it is
            // permitted.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Loads the MySQL JDBC driver class so that DriverManager can match it to the
            // jdbc:mysql URL.
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            con = DriverManager.getConnection(Global.MainURL, Global.MainUser, Global.MainPassword);
            // RETURN_GENERATED_KEYS is required for getGeneratedKeys below to return the new row's
            // id.
            ps = con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < values.length; i++)
                ps.setString(i + 1, values[i]);
            x=ps.executeUpdate();
            // The key is the sno that the database gave the new row.
            rs = ps.getGeneratedKeys();
            // When no key comes back, next() returns false, getInt throws, and the catch block
            // makes the call return false.
            rs.next();
            key=rs.getInt(1);
            con.close();
            return x > 0;
        } catch (Exception e) {
            error = e.toString();
            // Closes the connection if it was opened before the failure; errors from closing are
            // ignored.
            try { if (con != null) con.close(); } catch (Exception ignored) { }
            return false;
        }
    }

    /**
     * Shows the progress dialog, runs executePost off the UI thread with params[0] as the query
     * and the rest as bound values, then reports the result on the UI thread.
     */
    public class PostG extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            pd.show();
        }
        @Override
        protected Void doInBackground(String... params) {
            // Copies params from index 1 onward, so execute(query, title, content, time) binds
            // three values.
            isExecuted=executePost(params[0], Arrays.copyOfRange(params, 1, params.length));
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            pd.dismiss();
            if(isExecuted) {
                // Reads the current count and stores it plus one; "1" becomes "2", which blocks
                // any further post that day.
                eDay.putString(postCountKey, String.valueOf(Integer.parseInt(sDay.getString(postCountKey, "0")) + 1));
                eDay.commit();
                AlertDialog.Builder adb = new AlertDialog.Builder(AnonymousPost.this);
                // key was set by executePost in doInBackground, which completes before
                // onPostExecute runs.
                adb.setTitle("Posted Successfully!").setMessage("Your key is : " + key).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false);
                AlertDialog alert = adb.create();
                alert.show();
            }
            else
            {
                // An empty error means executePost returned false without catching an exception,
                // that is, no row was inserted. Any caught exception shows the server message
                // instead of the raw exception text.
                error=error.isEmpty()?"No Internet Connection!!":"Server is Down";
                AlertDialog.Builder adb = new AlertDialog.Builder(AnonymousPost.this);
                adb.setTitle("Something went wrong!").setMessage(error).setCancelable(true);
                AlertDialog alert = adb.create();
                alert.show();
            }
        }
    }
}
