/*
 * Loads a weekly timetable from a web portal and shows it either as a whole week or one day at a
 * time. onCreate rebuilds a cookie map from two separator-joined strings in the "cortas"
 * preferences. When a key string exists it starts Logged; otherwise it only shows a toast, and the
 * day buttons stay disabled. Logged fetches and parses the page off the UI thread, then checks on
 * the UI thread for an li.menu_right element: if it is found, each day's slots become HTML
 * snippets in the Mon..Sat fields and the buttons are enabled, and if not, Attendance is opened
 * and this screen closes. The buttons only copy a stored day string into the shared TextView, so
 * they depend on onPostExecute having filled those fields first.
 */
package com.work.nishant.publicchannel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Timetable extends AppCompatActivity {

    /**
     * Cookie names and values read from preferences; entry i of each array forms one pair in
     * loginCookies.
     */
    String[] keyArray = new String[0];
    String[] valueArray = new String[0];
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    /**
     * First li.menu_right on the fetched page, or null when the fetch failed or the element is
     * absent; onPostExecute branches on it.
     */
    Element getName;
    TextView tv;
    Connection.Response res,resTime;
    Document document,docTime,doc2;
    Map<String, String> loginCookies;

    ProgressDialog pd;

    Button mon, tue, wed, thu, fri, sat;

    /**
     * Per-day HTML built in onPostExecute and shown by the matching button; each stays empty until
     * a page with li.menu_right has been parsed.
     */
    String Mon = "", Tue = "", Wed = "", Thu = "", Fri = "", Sat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable);

        // The dialog is only prepared here; Logged shows it in onPreExecute and dismisses it in
        // onPostExecute.
        pd = new ProgressDialog(this);
        pd.setMessage("Loading Timetable...");
        pd.dismiss();


        loginCookies = new HashMap<String, String>();



        mon = (Button) findViewById(R.id.buttonMon);
        tue = (Button) findViewById(R.id.buttonTue);
        wed = (Button) findViewById(R.id.buttonWed);
        thu = (Button) findViewById(R.id.buttonThu);
        fri = (Button) findViewById(R.id.buttonFri);
        sat = (Button) findViewById(R.id.buttonSat);

        // Buttons stay disabled until onPostExecute fills the day strings, so a tap cannot show an
        // empty day while the page is loading; when no cookie is stored they are never enabled.
        mon.setEnabled(false);
        tue.setEnabled(false);
        wed.setEnabled(false);
        thu.setEnabled(false);
        fri.setEnabled(false);
        sat.setEnabled(false);

        AdView mAdView = (AdView) findViewById(R.id.adViewTimetable);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // The cookie names and values are kept as two strings in the app-private "cortas"
        // preferences file.
        sp = getApplicationContext().getSharedPreferences("cortas", MODE_PRIVATE);
        ed = sp.edit();

        // Both strings default to "nodata", but only the key string is checked below, so a missing
        // key skips the fetch entirely.
        String cookieKey = sp.getString("cookieKey", "nodata");
        String cookieValue = sp.getString("cookieValue", "nodata");

        tv = (TextView) findViewById(R.id.textViewTime);



        // Keys are split without a limit, so trailing empty names are dropped; for example "a",
        // the separator, then "b" gives ["a","b"].
        keyArray = cookieKey.split("---374587348---");
        // -1 keeps an empty last value, so both arrays stay the same length.
        valueArray = cookieValue.split("---374587348---", -1);



        if (!cookieKey.contentEquals("nodata")) {
            // Pairs keys and values by index; a duplicate key keeps the value of its last
            // occurrence, since HashMap.put replaces the earlier one.
            for (int i = 0; i < keyArray.length; i++) {
                loginCookies.put(keyArray[i], valueArray[i]);
            }
           // Runs the fetch asynchronously, so onCreate returns before the timetable is available.
           new Logged().execute();


        }
        else{
            Toast.makeText(Timetable.this, "Cookie not set", Toast.LENGTH_LONG).show();
        }



         // Each day button replaces the TextView content with that day's stored HTML, overwriting
         // the full-week text set after loading.
         mon.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 tv.setText(Html.fromHtml(Mon));
             }
         });
        tue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv.setText(Html.fromHtml(Tue));
            }
        });
        wed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv.setText(Html.fromHtml(Wed));
            }
        });
        thu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv.setText(Html.fromHtml(Thu));
            }
        });
        fri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv.setText(Html.fromHtml(Fri));
            }
        });
        sat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv.setText(Html.fromHtml(Sat));
            }
        });












    }
    /**
     * Inner AsyncTask that reads and writes the activity's fields directly: doInBackground sets
     * resTime, docTime and getName off the UI thread, and onPostExecute reads them on the UI
     * thread after doInBackground returns.
     */
    class Logged extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so the dialog stays visible for
            // the whole fetch.
            pd.show();
        }
        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Requests the timetable view with the stored cookies and follows redirects; in
                // jsoup a timeout of 0 means no time limit, so a stalled connection keeps the
                // dialog open.
                resTime = Jsoup.connect(Global.PortalURL + "?option=com_base_timetable&task=view&Itemid=78")
                        .cookies(loginCookies)
                        .followRedirects(true)
                        .timeout(0)
                        .execute();
                docTime = resTime.parse();





            } catch (IOException e) {
                // A failed request or parse is only logged; docTime then keeps its previous value,
                // which is null on a first run.
                Log.e("--Exception-back-", e.toString());
            }

            // With no page loaded, getName stays null and the login screen is shown
            if (docTime != null) {
                getName = docTime.select("li.menu_right").first();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed before either branch, including the one that opens Attendance.
            pd.dismiss();
            if (getName != null) {

                // td[id^=td-N] matches cells whose id starts with td-N, read here as columns 0 to
                // 5 for Monday to Saturday; each match is a div.labeltext1 two divs below such a
                // cell, one per timetable slot.
                Elements timeMon = docTime.select("td[id^=td-0]>div>div.labeltext1");
                Elements timeTue = docTime.select("td[id^=td-1]>div>div.labeltext1");
                Elements timeWed = docTime.select("td[id^=td-2]>div>div.labeltext1");
                Elements timeThr = docTime.select("td[id^=td-3]>div>div.labeltext1");
                Elements timeFri = docTime.select("td[id^=td-4]>div>div.labeltext1");
                Elements timeSat = docTime.select("td[id^=td-5]>div>div.labeltext1");

                mon.setEnabled(true);
                tue.setEnabled(true);
                wed.setEnabled(true);
                thu.setEnabled(true);
                fri.setEnabled(true);
                sat.setEnabled(true);

                // h collects every day's heading and slots in order and becomes the full-week text
                // shown once parsing finishes; each day field gets the same heading and slot text
                // as its section of h.
                String h = "";
                h = h + "<font color='#4885ed'><b>Monday</b></font>" + "<br>" + "<br>" + "<br>";
                Mon = "<font color='#4885ed'><b>Monday</b></font>" + "<br>" + "<br>" + "<br>";
                for (Element z : timeMon) {
                    // The slot's outer HTML is cut at each <br>, so piece 0 still starts with the
                    // div's opening tag and the last piece still ends with its closing tag. For
                    // example, a slot holding A<br>B<br>Schedule:9-10<br>C gives four pieces and
                    // roughly shows 9-10 : A in bold, then B, then C in green.
                    String[] o = z.toString().split("<br>");
                    o[0] = o[0].replace("<div class=\"labeltext1\">", "");
                    o[0] = "<b>" + o[0] + "</b>";
                    // Five or more pieces go to the other branch, which reads up to piece 4. A slot
                    // with fewer than four pieces fits neither form and is left out.
                    if (o.length == 4) {
                        // With four pieces, piece 2 has its Schedule: label removed and comes
                        // first, followed by piece 0, piece 1, and piece 3 in green.
                        o[2] = o[2].replace("Schedule:", "");
                        o[2] = "<b><font color='#125688'>" + o[2] + "</font></b>";
                        Mon = Mon + o[2] + " : " + o[0] + "<br>" + o[1] + "<br><font color='#258E2A'>" + o[3] + "</font>" + "<br>" + "<br>" + "<br>";
                        h = h + o[2] + " : " + o[0] + "<br>" + o[1] + "<br><font color='#258E2A'>" + o[3] + "</font>" + "<br>" + "<br>" + "<br>";
                        } else if (o.length > 4) {
                        // With five or more pieces, piece 3 has its Schedule: label removed and
                        // comes first, followed by pieces 0, 2 and 4, with piece 1 moved to the
                        // end in blue; pieces after index 4 are not shown.
                        o[3] = o[3].replace("Schedule:", "");
                        o[3] = "<b><font color='#125688'>" + o[3] + "</font></b>";
                        Mon = Mon + o[3] + " : " + o[0] + "<br>" + o[2] + "<br><font color='#258E2A'>" + o[4] + "</font><br><font color='#343BC9'>" + o[1] + "</font>" + "<br>" + "<br>" + "<br>";
                        h = h + o[3] + " : " + o[0] + "<br>" + o[2] + "<br><font color='#258E2A'>" + o[4] + "</font><br><font color='#343BC9'>" + o[1] + "</font>" + "<br>" + "<br>" + "<br>";
                        }

                        }
                // Tuesday to Saturday repeat Monday's slot handling, and only the selected cells,
                // heading colour and target field differ, so a format change must be made in all
                // six loops.
                h = h + "<font color='#db3236'><b>Tuesday</b></font>" + "<br>" + "<br>" + "<br>";
                Tue = "<font color='#db3236'><b>Tuesday</b></font>" + "<br>" + "<br>" + "<br>";
                for (Element z : timeTue) {
                    String[] o = z.toString().split("<br>");
                    o[0] = o[0].replace("<div class=\"labeltext1\">", "");
                    o[0] = "<b>" + o[0] + "</b>";
                    if (o.length == 4) {
                        o[2] = o[2].replace("Schedule:", "");
                        o[2] = "<b><font color='#125688'>" + o[2] + "</font></b>";
                        Tue = Tue + o[2] + " : " + o[0] + "<br>" + o[1] + "<br><font color='#258E2A'>" + o[3] + "</font>" + "<br>" + "<br>" + "<br>";
                        h = h + o[2] + " : " + o[0] + "<br>" + o[1] + "<br><font color='#258E2A'>" + o[3] + "</font>" + "<br>" + "<br>" + "<br>";
                    } else if (o.length > 4) {
                        o[3] = o[3].replace("Schedule:", "");
                        o[3] = "<b><font color='#125688'>" + o[3] + "</font></b>";
                        Tue = Tue + o[3] + " : " + o[0] + "<br>" + o[2] + "<br><font color='#258E2A'>" + o[4] + "</font><br><font color='#343BC9'>" + o[1] + "</font>" + "<br>" + "<br>" + "<br>";
                        h = h + o[3] + " : " + o[0] + "<br>" + o[2] + "<br><font color='#258E2A'>" + o[4] + "</font><br><font color='#343BC9'>" + o[1] + "</font>" + "<br>" + "<br>" + "<br>";
                    }

                }

                Wed = "<font color='#f4c20d'><b>Wednesday</b></font>" + "<br>" + "<br>" + "<br>";
                h = h + "<font color='#f4c20d'><b>Wednesday</b></font>" + "<br>" + "<br>" + "<br>";
                for (Element z : timeWed) {
                    String[] o = z.toString().split("<br>");
                    o[0] = o[0].replace("<div class=\"labeltext1\">", "");
                    o[0] = "<b>" + o[0] + "</b>";
                    if (o.length == 4) {
                        o[2] = o[2].replace("Schedule:", "");
                        o[2] = "<b><font color='#125688'>" + o[2] + "</font></b>";
                        Wed = Wed + o[2] + " : " + o[0] + "<br>" + o[1] + "<br><font color='#258E2A'>" + o[3] + "</font>" + "<br>" + "<br>" + "<br>";
                        h = h + o[2] + " : " + o[0] + "<br>" + o[1] + "<br><font color='#258E2A'>" + o[3] + "</font>" + "<br>" + "<br>" + "<br>";
                    } else if (o.length > 4) {
                        o[3] = o[3].replace("Schedule:", "");
                        o[3] = "<b><font color='#125688'>" + o[3] + "</font></b>";
                        Wed = Wed + o[3] + " : " + o[0] + "<br>" + o[2] + "<br><font color='#258E2A'>" + o[4] + "</font><br><font color='#343BC9'>" + o[1] + "</font>" + "<br>" + "<br>" + "<br>";
                        h = h + o[3] + " : " + o[0] + "<br>" + o[2] + "<br><font color='#258E2A'>" + o[4] + "</font><br><font color='#343BC9'>" + o[1] + "</font>" + "<br>" + "<br>" + "<br>";
                    }

                }
                Thu = "<font color='#4885ed'><b>Thursday</b></font>" + "<br>" + "<br>" + "<br>";
                h = h + "<font color='#4885ed'><b>Thursday</b></font>" + "<br>" + "<br>" + "<br>";
                for (Element z : timeThr) {
                    String[] o = z.toString().split("<br>");
                    o[0] = o[0].replace("<div class=\"labeltext1\">", "");
                    o[0] = "<b>" + o[0] + "</b>";
                    if (o.length == 4) {
                        o[2] = o[2].replace("Schedule:", "");
                        o[2] = "<b><font color='#125688'>" + o[2] + "</font></b>";
                        Thu = Thu + o[2] + " : " + o[0] + "<br>" + o[1] + "<br><font color='#258E2A'>" + o[3] + "</font>" + "<br>" + "<br>" + "<br>";
                        h = h + o[2] + " : " + o[0] + "<br>" + o[1] + "<br><font color='#258E2A'>" + o[3] + "</font>" + "<br>" + "<br>" + "<br>";
                    } else if (o.length > 4) {
                        o[3] = o[3].replace("Schedule:", "");
                        o[3] = "<b><font color='#125688'>" + o[3] + "</font></b>";
                        Thu = Thu + o[3] + " : " + o[0] + "<br>" + o[2] + "<br><font color='#258E2A'>" + o[4] + "</font><br><font color='#343BC9'>" + o[1] + "</font>" + "<br>" + "<br>" + "<br>";
                        h = h + o[3] + " : " + o[0] + "<br>" + o[2] + "<br><font color='#258E2A'>" + o[4] + "</font><br><font color='#343BC9'>" + o[1] + "</font>" + "<br>" + "<br>" + "<br>";
                    }

                }

                Fri = "<font color='#3cba54'><b>Friday</b></font>" + "<br>" + "<br>" + "<br>";
                h = h + "<font color='#3cba54'><b>Friday</b></font>" + "<br>" + "<br>" + "<br>";
                for (Element z : timeFri) {
                    String[] o = z.toString().split("<br>");
                    o[0] = o[0].replace("<div class=\"labeltext1\">", "");
                    o[0] = "<b>" + o[0] + "</b>";
                    if (o.length == 4) {
                        o[2] = o[2].replace("Schedule:", "");
                        o[2] = "<b><font color='#125688'>" + o[2] + "</font></b>";
                        Fri = Fri + o[2] + " : " + o[0] + "<br>" + o[1] + "<br><font color='#258E2A'>" + o[3] + "</font>" + "<br>" + "<br>" + "<br>";
                        h = h + o[2] + " : " + o[0] + "<br>" + o[1] + "<br><font color='#258E2A'>" + o[3] + "</font>" + "<br>" + "<br>" + "<br>";
                    } else if (o.length > 4) {
                        o[3] = o[3].replace("Schedule:", "");
                        o[3] = "<b><font color='#125688'>" + o[3] + "</font></b>";
                        Fri = Fri + o[3] + " : " + o[0] + "<br>" + o[2] + "<br><font color='#258E2A'>" + o[4] + "</font><br><font color='#343BC9'>" + o[1] + "</font>" + "<br>" + "<br>" + "<br>";
                        h = h + o[3] + " : " + o[0] + "<br>" + o[2] + "<br><font color='#258E2A'>" + o[4] + "</font><br><font color='#343BC9'>" + o[1] + "</font>" + "<br>" + "<br>" + "<br>";
                    }

                }
                Sat = "<font color='#db3236'><b>Saturday</b></font>" + "<br>" + "<br>" + "<br>";
                h = h + "<font color='#db3236'><b>Saturday</b></font>" + "<br>" + "<br>" + "<br>";
                for (Element z : timeSat) {
                    String[] o = z.toString().split("<br>");
                    o[0] = o[0].replace("<div class=\"labeltext1\">", "");
                    o[0] = "<b>" + o[0] + "</b>";
                    if (o.length == 4) {
                        o[2] = o[2].replace("Schedule:", "");
                        o[2] = "<b><font color='#125688'>" + o[2] + "</font></b>";
                        Sat = Sat + o[2] + " : " + o[0] + "<br>" + o[1] + "<br><font color='#258E2A'>" + o[3] + "</font>" + "<br>" + "<br>" + "<br>";
                        h = h + o[2] + " : " + o[0] + "<br>" + o[1] + "<br><font color='#258E2A'>" + o[3] + "</font>" + "<br>" + "<br>" + "<br>";
                    } else if (o.length > 4) {
                        o[3] = o[3].replace("Schedule:", "");
                        o[3] = "<b><font color='#125688'>" + o[3] + "</font></b>";
                        Sat = Sat + o[3] + " : " + o[0] + "<br>" + o[2] + "<br><font color='#258E2A'>" + o[4] + "</font><br><font color='#343BC9'>" + o[1] + "</font>" + "<br>" + "<br>" + "<br>";
                        h = h + o[3] + " : " + o[0] + "<br>" + o[2] + "<br><font color='#258E2A'>" + o[4] + "</font><br><font color='#343BC9'>" + o[1] + "</font>" + "<br>" + "<br>" + "<br>";
                    }

                }

                // Shows the whole week first; the day buttons, now enabled, switch the view to a
                // single day.
                tv.setText(Html.fromHtml(h));
            }

            else{
                // Without li.menu_right the timetable is not parsed; Attendance is opened, and
                // finish removes this activity so Back does not return to it.
                Intent it = new Intent(Timetable.this,Attendance.class);
                startActivity(it);
                finish();
            }

        }
    }
}
