/*
 * Builds one JSON-array string per page, from BaseDbHandler rows and the stored "yearly" value,
 * and hands the list to PageSliderAdapter together with the language. Choosing a rashi stores its
 * id and rebuilds the same pages through adapter.updateData. The page order fixes the meaning of
 * the "page" extra: in Nepali, 0 is today, 1 is the month and 2 is the year.
 */
package com.rentevan.jokhana.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.rentevan.jokhana.Calendar.DateConverter;
import com.rentevan.jokhana.Calendar.DateHolder;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.adapter.PageSliderAdapter;
import com.rentevan.jokhana.database.BaseDbHandler;
import com.rentevan.jokhana.utils.Preferences;
import com.rentevan.jokhana.utils.RashiChooserDialog;
import com.rentevan.jokhana.utils.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The horoscope pages of the chosen rashi: today's in English; today's, this month's and this
 * year's in Nepali. The rashi is picked from the menu, and at once when none is chosen yet.
 */
public class RashifalActivity extends BaseActivity {
    private static final int MENU_RASHI = 1;

    /**
     * Kept so the rashi listener can replace the pages after onCreate.
     */
    PageSliderAdapter adapter;
    BaseDbHandler db;
    Preferences pref;
    boolean isEnglish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rashifal);
        setToolbarwithDefault(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.rashifal));

        db = new BaseDbHandler(getApplicationContext());
        pref = new Preferences(getApplicationContext());
        isEnglish = Utilities.isLanguageEnglish(this);

        ViewPager pager = findViewById(R.id.pager);
        adapter = new PageSliderAdapter(getSupportFragmentManager(), getPages(), isEnglish);
        pager.setAdapter(adapter);
        // The extra is a decimal string index. ViewPager clamps an index past the last page, so
        // asking for page 2 in English shows the single page.
        String page = getIntent().getStringExtra("page");
        if (page != null) {
            pager.setCurrentItem(Integer.parseInt(page));
        }

        // The pages are built first, and they are rebuilt once a rashi is picked.
        if (pref.getPreferences(Preferences.RASHI_ID).isEmpty()) {
            chooseRashi();
        }
    }

    /**
     * One JSON-array string of rashifal rows per page.
     */
    List<String> getPages() {
        // The yyyy-MM-dd form matches the date column, so the lookup is an exact match.
        String today = Utilities.getDate();
        List<String> pages = new ArrayList<>();
        if (isEnglish) {
            pages.add(db.getDataFromFields("rashifalen", new String[]{"date"}, new String[]{today}, null, null).toString());
            return pages;
        }
        // Type "1" rows dated today make the daily Nepali page.
        pages.add(db.getDataFromFields("rashifalnp", new String[]{"type", "date"}, new String[]{"1", today}, null, null).toString());

        // A monthly row belongs to the Bikram Sambat month that its date_np names.
        DateHolder bs = new DateConverter().convertADToBS(today, "-");
        // DateHolder's month is 0-based, hence +1. For example, BS year 2081 with month index 9
        // gives "2081-10". The zero padding keeps "2081-1" from also matching the months 10 to 12.
        String bsMonth = String.format(Locale.US, "%04d-%02d", bs.year, bs.month + 1);
        // All type "3" rows are loaded and filtered here by date_np, not by the query.
        JSONArray monthly = db.getDataFromFields("rashifalnp", new String[]{"type"}, new String[]{"3"}, null, null);
        JSONArray thisMonth = new JSONArray();
        for (int i = 0; i < monthly.length(); i++) {
            JSONObject row = monthly.optJSONObject(i);
            if (row.optString("date_np").startsWith(bsMonth)) {
                thisMonth.put(row);
            }
        }
        pages.add(thisMonth.toString());

        String yearly = pref.getPreferences("yearly");
        // "[]" keeps the adapter's input a JSON array even before any yearly text is stored.
        pages.add(yearly.isEmpty() ? "[]" : yearly);
        return pages;
    }

    private void chooseRashi() {
        RashiChooserDialog rd = new RashiChooserDialog();
        rd.in(Utilities.getRashiList(), RashiChooserDialog.TYPE.GRIDVIEW);
        rd.setRashiSelectedListner(new RashiChooserDialog.OnRashiSelectionListener() {
            @Override
            public void onRashiSelected(String rashiId) {
                // Stored before getPages runs, so the rebuilt pages and the adapter see the new
                // rashi.
                pref.setPreferences(Preferences.RASHI_ID, rashiId);
                adapter.updateData(getPages());
            }
        });
        rd.show(getSupportFragmentManager(), "RashiDialog");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_RASHI, 0, R.string.choose_rashi).setIcon(R.mipmap.ic_mode_edit_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_RASHI) {
            chooseRashi();
            return true;
        }
        // Other items, such as up navigation, are left to BaseActivity.
        return super.onOptionsItemSelected(item);
    }
}
