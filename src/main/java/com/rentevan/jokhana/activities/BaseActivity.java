/*
 * Shared behaviour for the app's screens. It provides a toolbar whose up button finishes the
 * screen, toast, snackbar and progress-dialog helpers, a connectivity gate for launching other
 * screens, and an optional bottom banner ad. Every startActivity call, including those made by
 * runActvity, plays the right_in and left_out transition animations. MultiDex is installed when
 * the base context is attached.
 */
package com.rentevan.jokhana.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.multidex.MultiDex;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.database.ServerRequestHandler;
import com.rentevan.jokhana.utils.Utilities;

public class BaseActivity extends AppCompatActivity {

    /**
     * Call after setContentView. The up arrow it enables arrives as android.R.id.home, which
     * onOptionsItemSelected handles.
     */
    public void setToolbarwithDefault(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void trace(String tag, String mgs) {
        Utilities.trace(tag, mgs);
    }

    /**
     * Uses the application context, so the toast is not tied to this activity's window.
     */
    public void toast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }


    public void showSnackBar(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Returns the dialog already shown; the caller keeps the reference and must dismiss it.
     */
    protected ProgressDialog showLoading(String mesg) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(mesg);
        pd.show();
        return pd;
    }

    protected void hideProgressDialog(ProgressDialog pd) {
        if (pd != null) {
            pd.dismiss();
        }
    }


    /**
     * Starts the screen only if it is one of the two that work offline or a connection exists. The
     * intent must name an explicit component. getShortClassName gives the name relative to the app
     * package, hence the leading dot in the compared names.
     */
    public void runActvity(Intent intent) {
        String activityName = intent.getComponent().getShortClassName();
        boolean ok = false;
        // These screens work offline; all others need a connection
        ok = ok || activityName.equals(".activities.RashifalActivity");
        ok = ok || activityName.equals(".activities.DateConverterActivity");
        ok = ok || ServerRequestHandler.isNetworkConnected(this);
        Utilities.trace("BasseActivity", "ok = " + ok + " activity = " + intent.getComponent().getShortClassName());

        if (ok) {
            startActivity(intent);
        } else {
            toast(getString(R.string.mesg_no_internet));
        }
    }

    /**
     * The layout must contain a view with id adView. The "G" max_ad_content_rating extra limits
     * AdMob to general-audience ads. When offline the banner is hidden instead of requested, and
     * with false nothing is touched.
     */
    public void initializeGoogleAdd(boolean isLoadAdd) {
        if (isLoadAdd) {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "G");

            AdView ad = findViewById(R.id.adView);

            if (ServerRequestHandler.isNetworkConnected(getApplicationContext())) {
                // show bottom banner
                ad.setVisibility(View.VISIBLE);
                ad.setBackgroundColor(Color.WHITE);

                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                ad.loadAd(adRequest);
            } else {
                ad.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home is the toolbar up arrow enabled by setToolbarwithDefault.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Runs after super so the animation applies to the transition just started.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
