/*
 * Shows a fixed greeting screen that puts the stored user name into formatted text and lets the
 * user reveal or hide a table row and a profile picture. onCreate starts the shared image loader,
 * reads the name from the "shared" preferences, renders the text and hides the optional views. Two
 * click listeners then swap the visible button, so only one of show and hide can be pressed at a
 * time.
 */
package com.work.nishant.publicchannel;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AboutMe extends AppCompatActivity {
    SharedPreferences sp;SharedPreferences.Editor ed;
    Button bt,btHide;ImageView im;ImageLoader imageLoader;TextView tv;TableRow tr;String name="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutme);
        // The image loader singleton must be initialised here, before the show listener calls
        // displayImage on it.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(config);
        sp=getApplicationContext().getSharedPreferences("shared",MODE_PRIVATE);ed=sp.edit();
        bt =(Button) findViewById(R.id.buttonAboutProfile);btHide=(Button) findViewById(R.id.buttonAboutProfileHide);
        im =(ImageView) findViewById(R.id.imageViewAbout);tv=(TextView) findViewById(R.id.textViewMe);
        tr=(TableRow) findViewById(R.id.tableRowHide);
        // Falls back to "unknown?" when no name was ever saved, so the greeting always has a value
        // to insert.
        name=sp.getString("name","unknown?");
        String putIt="Hi <b>"+name+"</b>, this is me <b>Alex Sample</b> from <b>B.tech CSE Oil & Gas 3rd Year</b>.<br><br>Thank you for providing us the opportunity to serve you. We hope you will enjoy using this application.<br>" +
                "<br>If you have any problem, have any suggestion or wanna report any bug then feel free to write us at<br><br>" +
                "<font color='blue'>support@mail.example</font>"+
                "<br><br>You can contact me at <b>developer@mail.example</b><br><br>" +
                "<b>Social Profile</b> :<br> <b><font color='#239F18'>https:</font>//www.facebook.com/<font color='#2619B5'>alex.sample</font></b><br><br>"+
                "<b>Developer Profile</b> :<br> <b><font color='#239F18'>https:</font>//www.hackerearth.com/<font color='#2619B5'>@alex.sample</font></b>";
        // Html.fromHtml turns the bold, break and font tags into styled spans instead of showing
        // them as text.
        tv.setText(Html.fromHtml(putIt));
        // Starts collapsed, with only the show button visible.
        im.setVisibility(View.GONE);btHide.setVisibility(View.GONE);tr.setVisibility(View.GONE);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the section: the row and hide button appear and the show button goes, so
                // the two buttons are never visible together.
                tr.setVisibility(View.VISIBLE);bt.setVisibility(View.GONE);btHide.setVisibility(View.VISIBLE);
                im.setVisibility(View.VISIBLE);imageLoader=ImageLoader.getInstance();
                // The loader fetches the picture in the background and sets it into im once
                // loaded, each time the section is expanded.
                imageLoader.displayImage("https://graph.facebook.com/100000000000000/picture?height=400&width=400&migration_overrides=%7Boctober_2012%3Atrue%7D", im);
            }
        });
        btHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the collapsed state set in onCreate; the loaded picture stays in im
                // but is hidden.
                tr.setVisibility(View.GONE);bt.setVisibility(View.VISIBLE);btHide.setVisibility(View.GONE);im.setVisibility(View.GONE);
            }
        });
    }
}
