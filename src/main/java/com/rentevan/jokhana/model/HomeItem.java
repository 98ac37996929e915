/*
 * Describes the entries of the home menu: each entry holds drawable and string resource ids, the
 * activity class to open and an optional string parameter. A public instance made with the
 * language flag serves only as a factory. Each call to its list method builds six fresh entries in
 * a fixed order: horoscope, ask, muhurta, ask astrologer, kundali and panchanga. Only the last two
 * carry a parameter, a base URL for the web view chosen by the flag.
 */
package com.rentevan.jokhana.model;

import com.rentevan.jokhana.R;
import com.rentevan.jokhana.activities.AskAstrologerActivity;
import com.rentevan.jokhana.activities.JokhanaActivity;
import com.rentevan.jokhana.activities.MuhurtaActivity;
import com.rentevan.jokhana.activities.RashifalActivity;
import com.rentevan.jokhana.activities.SimpleWebView;
import com.rentevan.jokhana.database.DbConstants;

import java.util.ArrayList;
import java.util.List;

public class HomeItem {
    public int icon_id;
    public int title;
    /**
     * Stays null for entries that open a native activity; only the web-view entries set it to a
     * URL.
     */
    public String params = null;
    public int detail;

    public Class<?> activity;
    /**
     * Read only in getHomeItemList, to choose between the English and Nepali URL constants.
     */
    private boolean isEnglish = false;

    /**
     * create Home Item
     *
     * @param icon_id
     * @param title
     * @param detail
     * @param activity
     * @param params
     */
    private HomeItem(int icon_id, int title, int detail, Class<?> activity, String params) {
        super();
        this.icon_id = icon_id;
        this.title = title;
        this.activity = activity;
        this.params = params;
        this.detail = detail;
    }

    /**
     * The factory instance gets only the flag, so its icon, title, detail and activity fields stay
     * at 0 or null.
     */
    public HomeItem(boolean isEnglish) {
        this.isEnglish = isEnglish;
    }

    /**
     * Returns a new list on every call, so callers may change it without affecting later calls.
     */
    public List<HomeItem> getHomeItemList() {

        List<HomeItem> homeItemList = new ArrayList<>();

        HomeItem rashifal = new HomeItem(R.drawable.ic_rashifal, R.string.rashifal, R.string.horoscope_detail, RashifalActivity.class, null);
        homeItemList.add(rashifal);

        HomeItem jokhana = new HomeItem(R.drawable.ic_jokhana, R.string.ask_jokhana, R.string.jokhana_detail, JokhanaActivity.class, null);
        homeItemList.add(jokhana);


        HomeItem muhurta = new HomeItem(R.drawable.ic_muhurat, R.string.muhurta, R.string.muhurat_detail, MuhurtaActivity.class, null);
        homeItemList.add(muhurta);


        HomeItem askAstrologer = new HomeItem(R.drawable.ic_askastrologer, R.string.ask_astrologer, R.string.askastrologer_detail, AskAstrologerActivity.class, null);
        homeItemList.add(askAstrologer);


        // For example, with isEnglish false, the kundali entry gets BASE_URL_KUNDALI_NP.
        String kundaliURL = isEnglish ? DbConstants.BASE_URL_KUNDALI : DbConstants.BASE_URL_KUNDALI_NP;
        HomeItem kundali = new HomeItem(R.drawable.ic_kundali, R.string.kundali, R.string.kundali_detail, SimpleWebView.class, kundaliURL);
        homeItemList.add(kundali);

        String panchangaURL = isEnglish ? DbConstants.BASE_URL_PANCHANGA : DbConstants.BASE_URL_PANCHANGA_NP;
        HomeItem panchanga = new HomeItem(R.drawable.ic_panchanga, R.string.panchanga, R.string.panchanga_detail, SimpleWebView.class, panchangaURL);
        homeItemList.add(panchanga);


        return homeItemList;
    }

}
