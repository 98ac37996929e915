/*
 * Shows the possible answers for one jokhana question in a grid and lets the user open, share or
 * leave an answer. onCreate reads the ANSWERS and QUESTION extras sent by JokhanaActivity and
 * turns the answers into a list of strings in the current language. That list backs both the grid
 * and its tap handler. A tapped answer appears in a dialog whose buttons either close the screen
 * or share the question with that answer. A banner ad loads only when a network connection is
 * present.
 */
package com.rentevan.jokhana.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rentevan.jokhana.AnalyticsTracker;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.database.ServerRequestHandler;
import com.rentevan.jokhana.model.Jokhana;
import com.rentevan.jokhana.utils.Utilities;

import java.util.List;

import org.json.JSONArray;

public class JokhanaDetailActivity extends BaseActivity {

    /**
     * One dialog builder reused for every tap; each tap sets a new message and new buttons before
     * showing.
     */
    AlertDialog.Builder builder;
    GridView gv;
    JSONArray data;
    String question;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_detail_jokhana);
        Toolbar toolbar = findViewById(R.id.mytoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getResources().getString(R.string.mesg_title));
        builder = new AlertDialog.Builder(this);
        gv = findViewById(R.id.grid);
        try {
            // ANSWERS must be a JSON array string. If parsing throws, the method returns here,
            // leaving the grid without an adapter and skipping the analytics event and the ad
            // setup.
            data = new JSONArray(getIntent().getStringExtra("ANSWERS"));
            question = getIntent().getStringExtra("QUESTION");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The list is final so the click handler and the dialog callbacks can index it with the
        // tapped position.
        final List<String> list = Jokhana.getpossibleAnswersOfJokhana(data, Utilities.isLanguageEnglish(getApplicationContext()));
        gv.setAdapter(new GridAdapter(getApplicationContext(), list));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                builder.setMessage(list.get(position)).setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Go Back finishes the whole detail screen, not just the dialog.
                        finish();
                    }
                }).setNegativeButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shares the question with the tapped answer.
                        startActivity(Utilities.getDefaultShareIntent("Jokahana", question + "\n" + list.get(position)));
                    }
                }).create().show();
            }
        });
        AnalyticsTracker.sendEvent("jokhana Detail", "isviewing");
        AdView mAdView = findViewById(R.id.adView);
        // Without a connection the ad view is set to GONE, so it takes no layout space.
        if (ServerRequestHandler.isNetworkConnected(getApplicationContext())) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes this screen, returning to the one that started it.
            case android.R.id.home:
                //handling home button click event of toolbar
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
