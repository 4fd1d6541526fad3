/*
 * Binds five parallel string arrays to list rows, one index per row: title, date, content, an
 * HTML-formatted sap text and a seen marker. The row count comes from posts alone, so the other
 * arrays must be at least as long as posts or getView fails on the extra rows.
 */
package com.work.nishant.publicchannel;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class AdapterAnonymous extends ArrayAdapter<String> {
    //these arrays will receive values from the constructor
    String[] posts=new String[0],dates=new String[0],contents=new String[0],saps=new String[0],seens=new String[0];
    LayoutInflater inflater;
    Context c;

    /**
     * Passing posts to super makes the list length posts.length; the arrays are kept by reference.
     */
    public AdapterAnonymous(Context context,String[] posts,String[] dates,String[] contents,String[] saps,String[] seens) {
        super(context, R.layout.anonymous_modified, posts);
        this.c=context;
        this.posts=posts;
        this.dates=dates;
        this.contents=contents;
        this.saps=saps;
        this.seens=seens;
    }
    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        // Inflates only when the list offers no recycled row; a recycled row keeps its views and
        // is simply rebound below.
        if (convertView == null) {
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.anonymous_modified,null);
        }
        // define/bind the ui with java files
        ViewHolder holder=new ViewHolder();
        holder.post=(TextView) convertView.findViewById(R.id.textViewTitle);
        holder.date=(TextView) convertView.findViewById(R.id.textViewDate);
        holder.content=(TextView) convertView.findViewById(R.id.textViewContent);
        holder.sap=(TextView) convertView.findViewById(R.id.textViewAnonymousSap);
        holder.im=(ImageView) convertView.findViewById(R.id.imageViewSeen);

        holder.post.setText(posts[position]);
        holder.date.setText(dates[position]);
        holder.content.setText(contents[position]);
        holder.sap.setText(Html.fromHtml(saps[position]));
        // Reset first because a recycled row may still show the icon from an earlier position; a
        // "no" row reusing a "yes" row's view would otherwise keep it visible.
        holder.im.setVisibility(View.INVISIBLE);
        // Only the exact text "yes" shows the icon; "Yes" or "y" leaves it hidden.
        if(seens[position].contentEquals("yes")){
            holder.im.setVisibility(View.VISIBLE);
        }
        return  convertView;
    }
    public class ViewHolder{
        TextView post,date,content,sap;
        ImageView im;
    }
}
