/*
 * Builds one horoscope reading from each JSON object, with rashi_id 0 and empty strings for
 * missing keys. fromJson uses getJSONObject, so an element that is not an object throws; the error
 * is caught and printed, and the readings built so far are returned. It is Serializable with a
 * fixed serialVersionUID.
 */
package com.rentevan.jokhana.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rashifal implements Serializable {
    private static final long serialVersionUID = 1L;

    public int rashi_id;
    /**
     * Read from the "date" key.
     */
    public String date_eng;
    public String date_np;
    public String description;
    public String type;

    public Rashifal(JSONObject json) {
        rashi_id = json.optInt("rashi_id");
        date_eng = json.optString("date");
        date_np = json.optString("date_np");
        type = json.optString("type");
        description = json.optString("description");
    }

    public static List<Rashifal> fromJson(JSONArray jsonObjects) {
        List<Rashifal> rashifalList = new ArrayList<Rashifal>();

        try {
            for (int i = 0; i < jsonObjects.length(); i++) {
                rashifalList.add(new Rashifal(jsonObjects.getJSONObject(i)));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return rashifalList;

    }
}
