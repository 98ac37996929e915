/*
 * Turns JSON festival records into plain objects with public fields holding English and Nepali
 * name and description text, an id and a dates string. The static list builder creates one object
 * per array element, in array order.
 */
package com.rentevan.jokhana.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Festival {

    public String name;
    public String name_np;
    public String id;
    public String description;
    public String description_np;
    public String dates;

    /**
     * Each field is read with optString, so a missing key becomes an empty string instead of
     * throwing.
     */
    public Festival(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
        name_np = object.optString("name_np");
        description = object.optString("description");
        description_np = object.optString("description_np");
        dates = object.optString("dates");
    }

    public static List<Festival> fromJSON(JSONArray jarr) {
        List<Festival> list = new ArrayList<>();
        for (int i = 0; i < jarr.length(); i++) {
            list.add(new Festival(jarr.optJSONObject(i)));
        }
        return list;
    }
}
