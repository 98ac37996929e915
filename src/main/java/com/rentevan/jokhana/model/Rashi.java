/*
 * Holds a fixed table of the twelve rashis, keyed by the strings "1" to "12". Each entry stores
 * Android resource ids for its initials, name and logo, not the text or image itself. Lookup is by
 * string, so an integer id such as Rashifal.rashi_id has to be turned into its decimal string
 * first, and an unknown key gives null from the map.
 */
package com.rentevan.jokhana.model;

import com.rentevan.jokhana.R;

import java.util.HashMap;

public class Rashi {

    /**
     * Each key repeats the rashiId stored in its entry.
     */
    public static HashMap<String, Rashi> rashiMap = new HashMap<String, Rashi>() {{
        put("1", new Rashi("1", R.string.mesh_initial, R.string.mesh, R.drawable.ic_mesh));
        put("2", new Rashi("2", R.string.birsha_initial, R.string.birsha, R.drawable.ic_brisha));
        put("3", new Rashi("3", R.string.mithun_initial, R.string.mithun, R.drawable.ic_mithun));
        put("4", new Rashi("4", R.string.karkat_initial, R.string.karkat, R.drawable.ic_karkat));
        put("5", new Rashi("5", R.string.singha_initial, R.string.singha, R.drawable.ic_singha));
        put("6", new Rashi("6", R.string.kanya_initial, R.string.kanya, R.drawable.ic_kanya));
        put("7", new Rashi("7", R.string.tula_initial, R.string.tula, R.drawable.ic_tula));
        put("8", new Rashi("8", R.string.brikchhik_initial, R.string.brikchhik, R.drawable.ic_bikchik));
        put("9", new Rashi("9", R.string.dhanu_initial, R.string.dhanu, R.drawable.ic_dhanu));
        put("10", new Rashi("10", R.string.makar_initial, R.string.makar, R.drawable.ic_makar));
        put("11", new Rashi("11", R.string.kumbha_initial, R.string.kumbha, R.drawable.ic_kumbha));
        put("12", new Rashi("12", R.string.meen_initial, R.string.meen, R.drawable.ic_min));
    }};

    public String rashiId;
    /**
     * These three are generated R.string and R.drawable ids, which must be resolved through
     * Android resources before use.
     */
    public int initials;
    public int rashiName;
    public int rashiLogo;

    public Rashi(String rashiId, int initials, int rashiName, int rashiLogo) {
        this.rashiId = rashiId;
        this.initials = initials;
        this.rashiName = rashiName;
        this.rashiLogo = rashiLogo;
    }
}
