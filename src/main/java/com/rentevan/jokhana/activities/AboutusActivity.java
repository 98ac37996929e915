/*
 * Shows the app's disclaimer text on a toolbar screen and offers menu actions to open the website
 * or write a feedback email. onCreate renders the HTML paragraphs once and records an analytics
 * event. The options menu sends its two items to a browser intent and to openEmailIntent, and
 * passes any other item to the base class.
 */
package com.rentevan.jokhana.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.rentevan.jokhana.AnalyticsTracker;
import com.rentevan.jokhana.R;

public class AboutusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarwithDefault(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.disclaimer));
        TextView txt_about = findViewById(R.id.txt_about);
        // Html.fromHtml converts the <p> markup into styled text, so the paragraphs show with
        // breaks in the TextView.
        txt_about.setText(Html.fromHtml(
                "<p>By utilizing and accessing Jokhana App and/or by requesting and/or receiving astrological interpretations and/or advice either through free service or paid services, you agree to release Jokhana App and Astrologers from any and all liability with regard to the contents of the app and/or advice received. </p><p>Advice or content may or may not influence your decisions and/or behaviourYou agree that by accessing app-site.example and Jokhana App you take full responsibility for any and all consequences acted upon in utilizing the information provided within this App. Jokhana App makes no representations, guarantees or warranties of any kind, express or implied, as to the operation of the app, the information, content, materials or products included on this app</p>  Jokhana App will not be liable for any damages arising from use of this app. All advice arising from use of this app is understood to be for entertainment purposes only."+
                "All the fees paid by credit card, cash, cheque or by any other means in lieu of the services are non- refundable in any circumstance.Predictions given in the horoscope are indicative tendencies and likelihood and not strike guidelines for action by native. User is suggested to treat these predictions and suggestions with due care and caution.The predictions are given by astrologer shall not be made a cause of legal dispute for any actual or consequential loss to the user. No cause of action for any damage or otherwise can therefore be entertained."));

        // Logged on every onCreate, which includes the activity being recreated after a
        // configuration change.
        AnalyticsTracker.sendEvent("About applicaton","isviewing");
    }


    /**
     * ACTION_SENDTO with a mailto URI limits the choice to email apps; the subject is filled in
     * and the chooser is titled with the app name.
     */
    public void openEmailIntent() {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app-site.example"));
        i.putExtra(Intent.EXTRA_SUBJECT, "Feedback message");
        startActivity(Intent.createChooser(i, getResources().getString(R.string.app_name)));
    }

    /**
     * Returning true lets the inflated menu_main items show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Only action_web and action_email are consumed by returning true; any other item goes to the
     * base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the site in whichever app handles ACTION_VIEW for that URL.
        if (item.getItemId() == R.id.action_web) {
            // open the website
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://app-site.example/")));
            return true;
        }
        if (item.getItemId() == R.id.action_email) {
            // send feedback email
            openEmailIntent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
