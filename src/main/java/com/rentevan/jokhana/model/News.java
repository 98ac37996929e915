/*
 * Turns a JSON response holding an "articles" array into a list of News objects, one for each
 * element. Each field is read with optString, so a missing key leaves an empty string. getFromJson
 * catches any error, prints it and returns the articles built before it, so a missing "articles"
 * array or text that does not parse gives an empty list.
 */
package com.rentevan.jokhana.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class News {
    public String source;
    public String pubDate;
    public String title;
    public String sitename;
    public String description;
    public String image;
    public String link;
    public String author;

    /**
     * Field names differ from the JSON keys: image comes from "urlToImage", description from
     * "content", link from "url" and pubDate from "publishedAt".
     */
    public News(JSONObject jsonObject) {
        this.image = jsonObject.optString("urlToImage");
        this.title = jsonObject.optString("title");
        this.description = jsonObject.optString("content");
        this.link = jsonObject.optString("url");
        this.author = jsonObject.optString("author");
        this.pubDate = jsonObject.optString("publishedAt");
        // source and sitename both come from the "name" of the nested "source" object, and are
        // empty when the article has none.
        JSONObject sourceObject = jsonObject.optJSONObject("source");
        this.source = sourceObject == null ? "" : sourceObject.optString("name");
        this.sitename = sourceObject == null ? "" : sourceObject.optString("name");
    }

    public static List<News> getFromJson(String jsonDate) {
        List<News> newsList = new ArrayList<>();
        try {

            JSONObject object = new JSONObject(jsonDate);
            JSONArray jsonArray = object.optJSONArray("articles");
            for (int i = 0; i < jsonArray.length(); i++) {
                newsList.add(new News(jsonArray.optJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsList;
    }
}
