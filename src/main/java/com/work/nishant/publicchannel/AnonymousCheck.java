/*
 * Lets a user enter a key and look up the review status of the matching row in the anonymous table
 * of a MySQL database. The click listener rejects an empty key, then starts checkStatusA, which
 * shows a progress dialog, runs fetchReview off the main thread and afterwards turns the fields
 * gotStatus, review and error into a coloured status message. fetchReview reports through those
 * shared fields, so they are read only in onPostExecute, which AsyncTask runs after doInBackground
 * ends.
 */
package com.work.nishant.publicchannel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class AnonymousCheck extends AppCompatActivity {
    //mysql part
    ResultSet rs;Connection con;PreparedStatement ps;
    String error="";int review=0; String ShowReview="",key="";boolean gotStatus=false;
    EditText etKey;Button btCheck;
    //these ui based
    TextView tvShow;ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anonymous_check);
        etKey=(EditText) findViewById(R.id.editTextKey);btCheck=(Button) findViewById(R.id.button2CheckIt);
        tvShow=(TextView) findViewById(R.id.textViewShowStatus);
        tvShow.setVisibility(View.INVISIBLE);
        // One dialog is created here and reused by every check; the task shows and dismisses it.
        pd=new ProgressDialog(this);pd.setMessage("Checking Status...");pd.dismiss();
        // ad part
        AdView mAdView=(AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        btCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty key never reaches the database; the error is shown on the field
                // instead.
                if(etKey.getText().toString().isEmpty()){
                    etKey.setError("key can't be empty");
                }else{
                    key=etKey.getText().toString();
                    new checkStatusA().execute(key);
                }
            }
        });
    }
    /**
     * The query runs in doInBackground off the UI thread, and views are touched only in
     * onPreExecute and onPostExecute, which run on the UI thread.
     */
    public class checkStatusA extends AsyncTask<String,Void,Void>{
        @Override
        protected void onPreExecute() {pd.show();}
        @Override
        protected Void doInBackground(String... params) {
            gotStatus = fetchReview(params[0]);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            pd.dismiss();
            // A key with no row, or a check that could not reach the database, is told as such.
            ShowReview=error.isEmpty()?"Invalid Key!":"Server is Down";
            if (gotStatus) {
                // Review codes: 0 under review, 1 approved, 2 disapproved; any other stored value
                // is shown as an invalid key.
                if (review == 0) {ShowReview = "<font color='#AEAE20'><b>Under Review</b></font>";
                } else if (review == 1) {ShowReview = "<font color='#00D103'><b>Approved</b></font>";
                } else if (review == 2) {ShowReview = "<font color='#D10000'><b>Disapproved</b></font>";
                } else {ShowReview = "Invalid Key!";}
            }
            tvShow.setVisibility(View.VISIBLE);tvShow.setText(Html.fromHtml(ShowReview));
        }
    }
    @SuppressLint("NewApi")
    public boolean fetchReview(String key){
        boolean found=false;
        int x=0;
        // Cleared on each call so an earlier failure does not make a later plain miss look like a
        // server problem.
        error="";
        try
        {
            StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Loads the MySQL JDBC driver class so DriverManager can match it to the connection
            // URL.
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            con= DriverManager.getConnection(Global.MainURL, Global.MainUser, Global.MainPassword);

            ps=con.prepareStatement("select review from anonymous where sno=?");
            // The key is bound as a parameter value rather than joined into the SQL text.
            ps.setString(1,key);
            rs=ps.executeQuery();
            // Counts matches; for a key with one row whose review is 1, x ends at 1, review at 1
            // and found at true. With no rows, review keeps the value from an earlier check, but
            // gotStatus is false so it is not shown.
            while (rs.next()){
                ++x;
                review=rs.getInt("review");
             }
            // Closed here on success; the catch block closes it when a step throws.
            con.close();
            if(x>0) {
                found=true;
            }
        }catch (Exception e){
            error=e.toString();
            // Errors while closing are ignored so error keeps the text of the original exception.
            try{ if(con!=null) con.close(); }catch (Exception ignored){}
        }
        return found;
    }
}
