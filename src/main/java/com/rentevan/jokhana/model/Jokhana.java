/*
 * Builds question objects from a JSON array and gives a static helper that lists an answer array's
 * texts in one language. Each question keeps its id, Nepali and English text, and its answers as
 * an unparsed string. The two methods act on separate arrays, so the caller connects them.
 */
package com.rentevan.jokhana.model;

import com.rentevan.jokhana.utils.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Jokhana implements Serializable {

    public String text_np;
    public String text_en;

    // holds answers in json format
    public String jarr;
    boolean isEng;

    public String id;

    public Jokhana(JSONObject object) {
        id = object.optString("id");
        text_np = object.optString("text_np");
        text_en = object.optString("text_en");
        // Stored as text, not as a JSONArray; it has to be parsed back into an array before
        // getpossibleAnswersOfJokhana can use it.
        jarr = object.optString("answers");
    }

    public static List<Jokhana> fromJSON(JSONArray jarr) {
        Utilities.trace("Jokhana", jarr.toString());

        List<Jokhana> jokhanaList = new ArrayList<>();
        for (int i = 0; i < jarr.length(); i++) {
            // Elements with no keys are skipped, so the result can be shorter than the input
            // array.
            if (jarr.optJSONObject(i).length() > 0) {
                jokhanaList.add(new Jokhana(jarr.optJSONObject(i)));
            }
        }
        return jokhanaList;
    }

    public static List<String> getpossibleAnswersOfJokhana(JSONArray janswers, boolean isEnglish) {
        Utilities.trace("Jokhana", janswers.toString());

        List<String> answerlist = new ArrayList<>();

        // Picks one language key for all answers; an answer without that key adds an empty string,
        // so list positions still match the array.
        String text_KEY = isEnglish ? "text_en" : "text_np";

        for (int i = 0; i < janswers.length(); i++) {
            answerlist.add(janswers.optJSONObject(i).optString(text_KEY));
        }
        return answerlist;
    }

}
