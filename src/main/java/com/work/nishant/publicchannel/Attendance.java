/*
 * Posts a SAP id and password as a login form to Global.PortalURL, and treats the attempt as a
 * success when the returned page has an li.menu_right element. The click listener checks both
 * fields and copies them into the activity's fields before it starts a Login task. The task's
 * background step fills res, getName and error. onPostExecute then reads those fields on the main
 * thread and either saves the session and moves on, or shows why the login failed.
 */
package com.work.nishant.publicchannel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;

/**
 * The portal's login screen. A login that the portal accepts saves the session cookies in
 * "cortas" the way Timetable reads them, the SAP id and name in "shared", and opens Timetable.
 */
public class Attendance extends AppCompatActivity {
    EditText etSap, etPassword;
    Button btLogin;
    SharedPreferences sp, cortas;
    ProgressDialog pd;
    Connection.Response res;
    Element getName;
    String sap = "", password = "", error = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance);
        etSap = (EditText) findViewById(R.id.editTextSap);
        etPassword = (EditText) findViewById(R.id.editTextPassword);
        btLogin = (Button) findViewById(R.id.buttonLogin);
        pd = new ProgressDialog(this);
        pd.setMessage("Logging in...");
        pd.dismiss();
        sp = getApplicationContext().getSharedPreferences("shared", MODE_PRIVATE);
        cortas = getApplicationContext().getSharedPreferences("cortas", MODE_PRIVATE);

        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs on the untrimmed text, so an id made only of spaces gets
                // past it and is sent as an empty string after the trim below.
                if (etSap.getText().toString().isEmpty())
                    etSap.setError("SAP id can't be empty");
                else if (etPassword.getText().toString().isEmpty())
                    etPassword.setError("Password can't be empty");
                else {
                    sap = etSap.getText().toString().trim();
                    // The password is sent exactly as it was typed, with any spaces.
                    password = etPassword.getText().toString();
                    new Login().execute();
                }
            }
        });
    }

    class Login extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // These fields live on the activity, so they are cleared here; otherwise a failed
            // retry could reuse the name or error left by an earlier attempt.
            getName = null;
            error = "";
            try {
                // In Jsoup a timeout of 0 means no time limit. Redirects are followed so that the
                // parsed page is the one reached after the login post.
                res = Jsoup.connect(Global.PortalURL)
                        .data("option", "com_user", "task", "login", "username", sap, "passwd", password)
                        .method(Connection.Method.POST)
                        .followRedirects(true)
                        .timeout(0)
                        .execute();
                // The same sign of a logged-in page that Timetable looks for.
                getName = res.parse().select("li.menu_right").first();
            } catch (IOException e) {
                // A non-empty error selects the "Portal can't be reached" message. A request that
                // was answered but has no li.menu_right leaves error empty, which selects the
                // wrong-credentials message.
                error = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pd.dismiss();
            if (getName != null) {
                // The keys and values come from the same cookie map, so both follow the same order
                // and the nth key pairs with the nth value. For example, cookies a=1 and b=2 are
                // stored as "a---374587348---b" and "1---374587348---2".
                cortas.edit()
                        .putString("cookieKey", TextUtils.join("---374587348---", res.cookies().keySet()))
                        .putString("cookieValue", TextUtils.join("---374587348---", res.cookies().values()))
                        .commit();
                sp.edit().putString("sapid", sap).putString("name", getName.text()).commit();
                // finish removes the login screen, so pressing Back in Timetable does not return
                // to it.
                startActivity(new Intent(Attendance.this, Timetable.class));
                finish();
            } else {
                AlertDialog.Builder adb = new AlertDialog.Builder(Attendance.this);
                adb.setTitle("Login failed!")
                        .setMessage(error.isEmpty() ? "Wrong SAP id or password!" : "Portal can't be reached!")
                        .setCancelable(true);
                AlertDialog alert = adb.create();
                alert.show();
            }
        }
    }
}
