/*
 * Shows reviewed anonymous posts five at a time in a list, loading them from a MySQL database over
 * JDBC on a background task. The first fetch, and every refresh, reads all reviewed post ids
 * newest first into indexes; indexMinValue and indexMaxValue then mark a window of positions in
 * that array, which the next and previous buttons move. fetchPosts appends each row's fields to
 * shared strings with a separator, and onPostExecute splits them into parallel arrays for
 * AdapterAnonymous. Each click handler must empty those strings before starting a fetch, because
 * fetchPosts only appends to them.
 */
package com.work.nishant.publicchannel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class oneAnonymous extends Fragment {
//variables for connection with database.
    Connection con;
    ResultSet rs,rsin;
    PreparedStatement ps,psin;

    SharedPreferences sp; SharedPreferences.Editor ed;//for shared preference...

    FloatingActionButton fabPost, fabNext, fabPrevious, fabRefresh;//floating action buttons for post,forward,previous,refresh..
    AdapterAnonymous adpt; //our custom adapter class.

    String [] posts = new String [0];
    String [] dates = new String [0];
    String [] contents = new String [0];
    String [] saps = new String [0];
    String [] seens = new String[0];

    /**
     * Each accumulator holds one entry per fetched row, each followed by the separator string, in
     * the same row order.
     */
    String post = "", datei = "", content = "", error = "",sapi ="", seen = "", sno="", index = "";
    String [] indexes = new String[0];

    /**
     * userSap is the id saved under "sapid", or "unknown" if none is saved; posts tagged with it
     * are marked seen when fetched.
     */
    String userSap = "", checkSapSeen ="";
    ProgressDialog pd, pdSeen; //progress dialogs.

    TextView tv; // hint text about anonymous posts.
    /**
     * Positions into indexes, not post ids: the window starts at 0..4 and is clamped to the list
     * length after the first fetch.
     */
    int indexMinValue =0, indexMaxValue=indexMinValue+4, indexLength = 0;

    boolean startIt = false; //whether the list of post indexes has been loaded
    ListView lv; // our listview.

    boolean isPressed = false, gotPosts = false; //progress dialog request and fetch result.

    int count =0, countMax =0; //unused values..
    boolean gotIt = false;

       @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.anonymous,container,false); //connecting this java file with xml layout...

        //FloatingActionButtons initialization..
        fabPost = (FloatingActionButton)view.findViewById(R.id.fabAnonymousPost);
        fabNext = (FloatingActionButton)view.findViewById(R.id.fabAnonymousForward);
        fabPrevious = (FloatingActionButton)view.findViewById(R.id.fabAnonymousPrevious);
        fabRefresh = (FloatingActionButton) view.findViewById(R.id.fabAnonymousRefresh);

        tv = (TextView)view.findViewById(R.id.textViewAnonHint);
        String set = "Anonymous post is a feature where you can post anonymously and even our system is not going to save the information of that person who will post the content. Fair enough? But before publishing it to the audience your post will be reviewed." +
                "<br><br>But how is it different from other popular fb confession pages? We provide an awesome tracking feature here. Let say you are writing up the content for a person and his/her sapid is 500029XXX then you can tag that sapid with the post." +
                "<br><br>If 500029XXX will see your content then a black tick will verify that this post is seen by that person.";
        tv.setText(Html.fromHtml(set));
        sp = getActivity().getApplicationContext().getSharedPreferences("shared",Context.MODE_PRIVATE);
        ed = sp.edit();
        userSap = sp.getString("sapid","unknown");

        //ad fetching in anonymous tab...

        AdView mAdView = (AdView) view.findViewById(R.id.adViewAnonymous);
        AdRequest adRequest = new AdRequest.Builder()
                                            .build();
        mAdView.loadAd(adRequest);


        fabRefresh.setOnClickListener(new View.OnClickListener() {  //refresh button ..Whenever we click this button then new content will be fetched and displayed...
            @Override
            public void onClick(View v) {

                // Only refresh empties index and sets startIt to false, so the id list is rebuilt
                // and the window goes back to the newest five posts.
                tv.setVisibility(View.GONE);
                gotIt = false;
                sno = "";

                posts = null;
                dates = null;
                contents = null;
                saps = null;
                seens = null;
                seen ="";

                post = "";
                datei = "";
                content = "";
                sapi = "";
                indexes = null;
                index = "";

                startIt = false;    //startIt is set to false to update the list of available posts..

                isPressed = true;   //to show a progress dialog...
                new Anony().execute();
            }
        });

        fabNext.setOnClickListener(new View.OnClickListener() { //to show next 5 items...
            @Override
            public void onClick(View v) {

                // True only when positions remain past the window; with 12 ids and window 0..4 the
                // check gives 11-4=7, so the window becomes 5..9, then 10..11, then the dialog
                // shows.
                if (indexLength-1-indexMaxValue > 0) {

                    indexMinValue = indexMaxValue + 1;

                    if(indexMaxValue+5 > indexLength-1)
                    {
                        indexMaxValue = indexLength-1;
                    }
                    else
                    {
                        indexMaxValue = indexMaxValue+5;
                    }

                    // The id list and its length are kept, so the fetch reads only the rows in the
                    // new window.
                    tv.setVisibility(View.GONE);
                    posts = null;
                    dates = null;
                    contents = null;
                    saps = null;
                    seens = null;
                    seen ="";
                    sno = "";

                    post = "";
                    datei = "";
                    content = "";
                    sapi = "";


                    new Anony().execute();
                }
                else {
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    adb.setTitle("Please Wait!").setMessage("No more data available!").setCancelable(true);
                    AlertDialog alert = adb.create();
                    alert.show();
                }
            }
        });

        fabPrevious.setOnClickListener(new View.OnClickListener() { //show prev 5 items..
            @Override
            public void onClick(View v) {

                // With window 10..11 this gives 5..9; with window 5..9, 5-5 is not above 0, so the
                // window becomes 0..4.
                if (indexMinValue > 0) {

                    indexMaxValue = indexMinValue-1;

                    if(indexMinValue-5 > 0)
                    {
                        indexMinValue = indexMinValue-5;
                    }
                    else
                    {
                        indexMinValue = 0;
                    }

                    // The accumulators are emptied, or the earlier page's rows would stay in front
                    // of the new ones.
                    posts = null;
                    dates = null;
                    contents = null;
                    saps = null;
                    seens = null;
                    sno = "";

                    seen ="";
                    post = "";
                    datei = "";
                    content = "";
                    sapi = "";
                    tv.setVisibility(View.GONE);

                    new Anony().execute();
                }
                else {
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    adb.setTitle("Please Wait!").setMessage("No more data available!").setCancelable(true);
                    AlertDialog alert = adb.create();
                    alert.show();
                }
            }
        });

        // Posting is done in a separate activity; the list changes only after the next fetch.
        fabPost.setOnClickListener(new View.OnClickListener() { //go to posting form...
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(),AnonymousPost.class);
                startActivity(it);
            }
        });

        // pd is shown only for fetches started by refresh, since onPreExecute checks isPressed.
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Collecting anonymous posts...");
        pd.dismiss();

        pdSeen = new ProgressDialog(getActivity());
        pdSeen.setMessage("You have seen a post for you!");
        pdSeen.dismiss();

            lv = (ListView)view.findViewById(R.id.listViewAnonymous);

        return view;
    }


    /**
     * Runs fetchPosts off the UI thread and then turns the accumulated strings into the list;
     * every fetch in this fragment goes through it.
     */
    class Anony extends AsyncTask<Void, Void, Void> //asynctask for connecting with database in background..
    {
        @Override
        protected void onPreExecute() {
            // No button starts another fetch while this one fills the shared strings.
            fabRefresh.setEnabled(false);
            fabPrevious.setEnabled(false);
            fabNext.setEnabled(false);
            if(isPressed)
            {
                pd.show();
                isPressed = false;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
              // The result goes into a field because doInBackground returns nothing; onPostExecute
              // reads it.
              gotPosts = fetchPosts();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The buttons are enabled again on both success and failure.
            if (getActivity() == null) return; // the tab left its activity (e.g. a rotation) while loading
            pd.dismiss();
            fabPrevious.setEnabled(true);
            fabNext.setEnabled(true);
            fabRefresh.setEnabled(true);
            
            if(gotPosts)
            {
                // split drops the trailing empty string left by the last separator, so each array
                // has one element per row, in the same order.
                posts = post.split("---793526---");
                contents = content.split("---793526---");
                dates = datei.split("---793526---");
                saps = sapi.split("---793526---");
                seens = seen.split("---793526---");

                adpt = new AdapterAnonymous(getActivity(),posts,dates,contents,saps,seens);
                    lv.setAdapter(adpt);
            }
            else
            {
                // error holds the exception text from fetchPosts; after a failure the previous
                // adapter stays in place.
                AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());

                ad.setMessage(error).setTitle("Error!").setCancelable(true);

                AlertDialog alert = ad.create();
                alert.show();

            }

        }
    }

    @SuppressLint("NewApi")
    public boolean fetchPosts() { //code for fetching posts..

        boolean connected = false;
        int x=0;
        try {
            error ="";
            // The policy applies to the thread running the fetch.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Loading the driver class registers it so DriverManager can open the MySQL URL.
            Class.forName("com.mysql.jdbc.Driver").newInstance();

            //connection with database...

            con = DriverManager.getConnection(Global.MainURL, Global.MainUser, Global.MainPassword);

            // Skipped on next and previous, so the window stays tied to the id list built by the
            // first fetch or the last refresh.
            if(!startIt)
            {
                ps = con.prepareStatement("select sno from anonymous where review=1 order by sno desc");
                rs = ps.executeQuery();

                while(rs.next())
                {
                    index += rs.getInt("sno")+"---171717---";
                }

                // For ids 15, 12 and 9, index becomes three entries with separators, the split
                // gives three elements, and indexMaxValue is clamped from 4 to 2; with no reviewed
                // rows the split of an empty string still gives one element, so indexLength is 1.
                indexes = index.split("---171717---");
                indexLength = indexes.length;
                indexMinValue =0;
                indexMaxValue=indexMinValue+4;
                if(indexMaxValue >= indexLength)
                {
                    indexMaxValue = indexLength-1;
                }
                startIt =true;
            }

            // Ids are in descending order, so indexes[indexMinValue] is the largest id in the
            // window and indexes[indexMaxValue] the smallest; the query takes the rows between
            // them, newest first.
            ps = con.prepareStatement("select * from anonymous where review=1 AND sno<='"+indexes[indexMinValue]+"' AND sno>='"+indexes[indexMaxValue]+"' order by sno desc");
            rs = ps.executeQuery();

            while (rs.next()) {
                x++;
                post = post + rs.getString("title") + "---793526---";
                datei = datei + rs.getString("time") + "---793526---";
                content = content + rs.getString("message") + "---793526---";
                seen = seen + rs.getString("seen") + "---793526---";

                // Only an unseen post whose msgfor equals this user's id is updated; the value
                // already appended is still "no", so the change shows on a later fetch.
                if (rs.getString("seen").contentEquals("no") && rs.getString("msgfor") != null && !rs.getString("msgfor").isEmpty() &&
                        rs.getString("msgfor").contentEquals(userSap))
                         {
                          sno = rs.getInt("sno") + "";
                           psin = con.prepareStatement("update anonymous set seen='yes' where sno='" + sno + "'");
                           psin.executeUpdate();

                }

                // Posts with a msgfor get a label with font markup holding that id; posts without
                // one get "Private".
                sapi = (rs.getString("msgfor") != null && !rs.getString("msgfor").isEmpty()) ? sapi + "For : <font color='#125688'><b>" + rs.getString("msgfor") + "</b></font>---793526---" : sapi + "Private---793526---";

            }
            con.close();

            // Zero rows counts as a failure, so onPostExecute shows the error dialog.
            connected = x>0;
        }

        catch (Exception e) {
            // The connection is closed here too, so a failed query does not leave it open.
            error = e.toString();
            try { if (con != null) con.close(); } catch (Exception ignored) { }
        }
        return connected;
    }




}
