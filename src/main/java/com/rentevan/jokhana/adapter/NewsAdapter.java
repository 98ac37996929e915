package com.rentevan.jokhana.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.activities.SimpleWebView;
import com.rentevan.jokhana.model.News;
import com.rentevan.jokhana.utils.Utilities;

import java.util.List;

/**
 * Feeds a RecyclerView with news rows plus an optional loading row. A null entry in the list gets
 * the progress layout. Any other entry gets a news row with title, summary, source, relative
 * publish time, an optional picture and the source's favicon. Tapping a news row opens
 * SimpleWebView with the source as title and the article link as URL.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private int TYPE_PROGRESS = 0;
    private int TYPE_DATA = 1;

    List<News> list = null;
    Activity activity;

    public NewsAdapter(Activity activity, List<News> list)
    {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null entry stands for the loading row
        return list.get(position) == null ? TYPE_PROGRESS : TYPE_DATA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Any type other than TYPE_DATA gets the progress row.
        if (viewType == TYPE_DATA)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.row_news, parent, false);
            return new NewsViewHolder(view);
        }
        else
        {
            Utilities.trace("Progress bar");
            View view =  LayoutInflater.from(activity).inflate(R.layout.row_progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The holder's class, not the item, picks the branch; a progress holder only has its bar
        // set to indeterminate.
        if (holder instanceof NewsViewHolder)
        {
            final News news = list.get(position);

            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
            newsViewHolder.tv_title.setText(news.title);
            newsViewHolder.tv_shortdesc.setText(news.description);
            newsViewHolder.tv_source.setText(news.source);
            // Utilities.getRelativeTime turns the publish date into a time relative to now.
            newsViewHolder.tv_time.setText(Utilities.getRelativeTime(news.pubDate));

            // The image field must be non-null. An empty string hides the picture, and visibility
            // is set in both branches because recycled holders keep the last value.
            if (news.image.isEmpty())
            {
                newsViewHolder.iv_image.setVisibility(View.GONE);
            }
            else
            {
                newsViewHolder.iv_image.setVisibility(View.VISIBLE);
                Glide.with(activity).load(news.image).into(newsViewHolder.iv_image);
            }
            // The favicon is fetched from Google's favicon service, with the source string used as
            // the domain.
            String imageURL = "https://www.google.com/s2/favicons?domain=" + news.source;
            Glide.with(activity).load(imageURL).into(newsViewHolder.iv_favicon);

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The item was captured as final, so the listener opens the article bound to
                    // this position.
                    activity.startActivity(new Intent(activity, SimpleWebView.class).putExtra("title", news.source).putExtra("url", news.link));
                }
            });
        }
        else
        {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }
}
