/*
 * Shows a fixed introduction text on an info screen, in English or Nepali depending on the
 * language setting from Utilities. Each version is written as one string with newline separators.
 * The newlines are turned into <br> tags, and the result is rendered through Html.fromHtml into a
 * single TextView under the toolbar.
 */
package com.rentevan.jokhana.activities;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.rentevan.jokhana.R;
import com.rentevan.jokhana.utils.Utilities;

/**
 * Activity with no state of its own; all of its work happens in onCreate.
 */
public class InfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarwithDefault(toolbar);
        getSupportActionBar().setTitle(getString(R.string.information));
        TextView tv = findViewById(R.id.tv_info);

        // The language is read only here, so the shown text stays in that language until onCreate
        // runs again.
        boolean isLanguageEnglish = Utilities.isLanguageEnglish(this);
        if (isLanguageEnglish) {
            // Both texts go through Html.fromHtml, which treats a newline as plain whitespace, so
            // each newline is turned into a <br> tag first.
            tv.setText(Html.fromHtml(("Jokhana ( /d\u0361ʒɒkhɑ:nɑ:/ ) is a traditional occult science. It is like oracle, tarot card reading. It is known as a way of predicting future and foretelling good and bad planetory effects. " +

                    "Inspired by this concept, we have presented this app. You can see your jokhana yourself in this app. " +

                    "We have input the results on the basis of ancient Hanuman Jyotish, Sakun question and Vhrigu Sanhita." +

                    "\nIn this app, you can read your horoscope. It is prepared according to the moon sign." +

                    "\nThe muhurt is kept as per Rudrayamal tantra in which you can observe auspicious and inauspicious time of each day. " +
                    "You won't have to check other tithi, nakshatra and other astrological issues while you refer to this muhurt." +

                    "\nThis app has been upgraded to check your own rashi, nakshatra and present dasha, mahadasha, anterdasha simply by providing birth date and time." +

                    "\nYou can also check astrological panchanga, tithi, nakshatra, yog and karan of any date based on Drik Calculation." +

                    "\nYou can also ask your fortune, future, grahadasha, auspicious/ inauspicious and all related subjects directly to the astrologer." +

                    "\nFestivals in Nepal various auspicious occasions etc. are included in this app. This app is managed by Astrologer Dr. Ramesh Adhikari.").replace("\n", "<br>")));
        } else {
            // Nepali version of the same introduction. It goes through the same newline-to-<br>
            // step, so each paragraph break survives rendering just as in the English branch.
            tv.setText(Html.fromHtml(("जोखाना हामीहरुबीच परिचित नै नाम हो । भावि बताउने, भबिष्य बताउने, ग्रह दशा छुट्टाउने भन्ने रुपमा बुझ्ने गरिन्छ । " +
                    "यही अवधारणाबाट अभिप्रेरित भई हामीले ‘जोखाना’ नामक यस एपलाई प्रस्तुत गरेका छौं । यसमा आफ्नो जोखाना आफैं हेर्न सकिन्छ । " +
                    "प्राचिन हनुमान ज्योतिष सकुन प्रश्नावली एवम भृगु संहिताको आधारबाट जोखानाको फलादेश राखेका छौं ।" +

                    "\nयसमा बार्षीक, दैनिक, एवम मासिक राशीफल हेर्न सकिन्छ । यो चन्द्रमाको राशी भ्रमणको आधारबाट तयार पारिएको हो ।" +

                    "\nरुद्रयामक तन्त्रमा बताइएको मुहुर्त राखिएको छ । जसमा हरेक दिनको शुभ अशुभ बेला हेर्न सकिन्छ । " +

                    "यस मुहुर्तलाई आधार मान्दा ज्योतिषका विषयहरु तिथी, नक्षत्र जुराइरहनु पर्दैन ।" +

                    "\nआफ्नो राशि, नक्षत्र र बर्तमान चल्दा दशाहरु, महादशा, अन्तरदशा आफैंले हेर्न मिल्ने पनि बनाइएको छ ।" +

                    "\nद्रिक गणितमा आधारित ज्योतिष पंचाङ्ग, तिथी, नक्षत्र, योग, करण जुनसुकै मितिको पनि हेर्न सकिन्छ ।" +

                    "\nआफ्नो भाग्य, भविष्य, ग्रहदशा, शुभ अशुभ सम्पूर्ण विषय प्रत्यक्ष ज्योतिषलाई सोध्न पनि सकिन्छ ।" +

                    "\nनेपालमा प्रचलित चाडपर्व, राशि–राशि बीचको सम्बन्ध, विभिन्न शुभ साइतहरु राखिएको छ ।" +

                    "\nयो एप ज्योतिषाचार्य डा. रमेश अधिकारीले संचालन गरेका हुन् ।").replace("\n", "<br>")));
        }
    }

}
