/*
 * Models one row of the exchange-rate table, built from a JSON object: rate, buy and sell come
 * from "number_1" to "number_3", and currency comes from "value", each "" when absent.
 * getForexList turns a JSON array, or its text, into rows and returns an empty list when the text
 * does not parse.
 */
package com.rentevan.jokhana;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Forex {
    public String rate, buy, sell, currency;

    public Forex(JSONObject j) {
        rate=j.optString("number_1");
        buy=j.optString("number_2");
        sell=j.optString("number_3");
        currency=j.optString("value");
    }
    public static List<Forex> getForexList(String results){
        try {
            JSONArray jsonArray=new JSONArray(results);
            return getForexList(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
    public static List<Forex> getForexList(JSONArray jsonArray){
        List<Forex> list = new ArrayList<>();

        try {
            for (int i=0;i<jsonArray.length();i++) {
                list.add(new Forex(jsonArray.optJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
