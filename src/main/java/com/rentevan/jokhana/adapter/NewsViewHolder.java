/*
 * Holds the views of one news row, looked up once from the inflated layout. NewsAdapter can then
 * fill the favicon, picture, source, title, summary and time without searching the layout again.
 * The class is package-private, for the adapter in the same package.
 */
package com.rentevan.jokhana.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jokhana.R;

class NewsViewHolder extends RecyclerView.ViewHolder
{
    public ImageView iv_favicon, iv_image;
    public TextView tv_source, tv_title, tv_shortdesc, tv_time;

    public NewsViewHolder(View view)
    {
        super(view);
        iv_favicon  = view.findViewById(R.id.iv_favicon);
        tv_source  = view.findViewById(R.id.tv_source);
        tv_title = view.findViewById(R.id.tv_title);
        tv_time = view.findViewById(R.id.tv_time);
        tv_shortdesc = view.findViewById(R.id.tv_shortdesc);
        iv_image = view.findViewById(R.id.iv_image);
    }
}
