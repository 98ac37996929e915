/*
 * Shows a scrolling news list fetched from the server in pages of 10. skip is the offset of the
 * next page and grows by the size of each page received. The scroll listener requests the next
 * page near the end of the list and marks it with a null row, which onPostExecute removes before
 * adding the new items. isDataLoading and moreDataAvailable allow only one request at a time and
 * stop requests after a short page. Network state is checked once in onCreate, so with no
 * connection nothing is ever requested.
 */
package com.rentevan.jokhana.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jokhana.R;
import com.rentevan.jokhana.adapter.NewsAdapter;
import com.rentevan.jokhana.database.DbConstants;
import com.rentevan.jokhana.database.ServerRequestHandler;
import com.rentevan.jokhana.model.News;
import com.rentevan.jokhana.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllNewsActivity extends BaseActivity {
    RecyclerView rv_news;
    List<News> newsList;
    NewsAdapter adapter;
    /**
     * Sent as the start parameter; it is 0 only for the first page, which the loading dialog and
     * the row removal both test.
     */
    int skip = 0;
    boolean isDataLoading = false;
    boolean moreDataAvailable = true;
    ProgressDialog pd;
    String title;
    boolean isNetworkconnected = false;
    boolean isLanguageEnglish = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_recylerview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarwithDefault(toolbar);
        setTitle(getString(R.string.allnews));
        isNetworkconnected = ServerRequestHandler.isNetworkConnected(this);
        rv_news = findViewById(R.id.rv);
        isLanguageEnglish = Utilities.isLanguageEnglish(this);
        newsList = new ArrayList<>();
        rv_news.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new NewsAdapter(this, newsList);
        rv_news.setAdapter(adapter);
        rv_news.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int totalItemCount = rv_news.getLayoutManager().getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) rv_news.getLayoutManager()).findLastVisibleItemPosition();

                if (moreDataAvailable && (!isDataLoading) && isNetworkconnected) {
                    // Fires when the last visible position is within 10 of the item count; for
                    // example, with 20 items, seeing position 10 loads the next page.
                    if ((lastVisibleItem + 10) >= totalItemCount) {
                        Utilities.trace("AllNewsActivity, more news loading");
                        isDataLoading = true;
                        // The null entry is the loading row at the end; it is added before the
                        // request, so it stays at index newsList.size() - 1 until the response
                        // removes it.
                        newsList.add(null);
                        adapter.notifyItemInserted(newsList.size() - 1);
                        requestDataFromServer();
                    }
                }
            }
        });
        setTitle(getString(R.string.allnews));
        requestDataFromServer();
    }

    private void requestDataFromServer() {
        Utilities.trace("Skip ==" + skip);
        // Only the first load shows the dialog, and only when it is sent; later pages rely on the
        // loading row.
        if (skip == 0 && isNetworkconnected) {
            pd = showLoading(getString(R.string.mesg_loading));
        }
        if (isNetworkconnected) {
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    ServerRequestHandler requestHandler = new ServerRequestHandler(getApplicationContext());
                    HashMap<String, String> map = new HashMap<>();
                    // Sends the language choice, the offset and a page size of 10, plus a
                    // signature that is the SHA-1 hex of "news-<skip>-10", so it has to be built
                    // with the same skip and limit.
                    map.put("action", "news");
                    map.put("river", isLanguageEnglish ? "english" : "nepali");
                    map.put("start", skip + "");
                    map.put("limit", 10 + "");
                    map.put("signature", ServerRequestHandler.getSha1Hex("news-" + skip + "-" + 10));
                    return requestHandler.httpPostData(DbConstants.BASE_URL_NEWS, map);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                            Utilities.trace("Skip = " + skip);
                            if (skip == 0 && pd != null) {
                                pd.dismiss();
                            }
                            List<News> list = News.getFromJson(s);
                            Utilities.trace("news list size = " + list.size());
                            // A full page of 10 means more may follow; 9 or fewer items end the
                            // paging.
                            moreDataAvailable = list.size() > 9;
                            // After the first full page skip is at least 10, which is exactly when
                            // a scroll-triggered load has added the null row. For example, skip 10
                            // removes the row at index 10, inserts items 10 to 19 and moves skip
                            // to 20.
                            if (skip > 9) {
                                Utilities.trace("Before removed List size = "+adapter.getItemCount()+"");
                                newsList.remove(newsList.size() - 1);
                                adapter.notifyItemRemoved(newsList.size());
                                Utilities.trace("After remove List size = "+adapter.getItemCount()+"");
                            }
                            isDataLoading = false;
                            newsList.addAll(list);
                            adapter.notifyItemRangeInserted(newsList.size() - list.size(), list.size());
                            skip = skip + list.size();
                    } catch (Exception e) {
                        // If the response fails to parse, isDataLoading stays true and any null
                        // row remains, so no further page is requested in this activity.
                        e.printStackTrace();
                    }
                }
            };
            task.execute();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


}
