/*
 * Turns a JSON array into Sait items holding title, id and val strings, which are empty when a key
 * is missing. getJSONObject throws on an element that is not an object; the error is printed, and
 * the items read up to that point are returned.
 */
package com.rentevan.jokhana.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sait {
    public String title;
    public String id;
    public String val;

    public Sait(JSONObject jsonObject) {
        this.title = jsonObject.optString("title");
        this.id = jsonObject.optString("id");
        this.val = jsonObject.optString("val");
    }

    public static List<Sait> getFromJson(JSONArray jsonArray) {
        List<Sait> saitList = new ArrayList<Sait>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                saitList.add(new Sait(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return saitList;
    }
}
