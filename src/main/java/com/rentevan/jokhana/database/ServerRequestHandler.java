/*
 * Sends text HTTP requests through HttpURLConnection. GET puts the URL-encoded parameters in the
 * query string and POST writes them as a form body; both read the whole response line by line and
 * return it as one string. Every exception is printed and swallowed, so callers get an empty or
 * partial string instead of an error. isNetworkConnected lets callers check connectivity before a
 * request, and getSha1Hex returns a lowercase hex SHA-1 of a string.
 */
package com.rentevan.jokhana.database;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentevan.jokhana.utils.Utilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class ServerRequestHandler {

    Context context;

    public ServerRequestHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network (null) gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Joins the entries as key=value pairs separated by "&", each side URL-encoded as UTF-8; for
     * example {a:"x y"} gives "a=x+y". A null map gives "". HashMap iteration order is
     * unspecified, so parameter order can vary between calls.
     */
    private String getUrlEncodeData(HashMap<String, String> dataPairs) {
        if (dataPairs == null)
            return "";

        StringBuilder result = new StringBuilder();
        // Puts "&" before every pair except the first, so the result has no leading separator.
        boolean first = true;
        for (Map.Entry<String, String> entry : dataPairs.entrySet()) {
            try {
                if (first) {
                    first = false;
                } else {
                    result.append("&");
                }
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }

    public String httpGetData(String url) {
        // With null params the URL is used exactly as given, with no "?" appended.
        return httpGetData(url, null);
    }

    public String httpGetData(String url, HashMap<String, String> params) {
        Utilities.trace("ServerRequest - GET :: url = " + url + "?" + getUrlEncodeData(params));
        StringBuffer response = new StringBuffer();
        try {
            // The parameters go in the query string; a GET carries no body.
            URL postUrl = new URL(params == null ? url : url + "?" + getUrlEncodeData(params));
            HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);

            // getInputStream throws for HTTP error statuses; that lands in the catch, so the
            // method returns an empty string. readLine strips line endings and the lines are
            // appended without a separator, so multi-line responses come back joined.
            BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }
            rd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utilities.trace("ServerRequest - GET :: url : " + url + getUrlEncodeData(params) + " Response : " + response.toString());
        return response.toString();
    }

    public String httpPostData(HashMap<String, String> params) {
        // Uses whatever BASE_URL holds at the moment of the call.
        return httpPostData(DbConstants.BASE_URL, params);
    }

    public String httpPostData(String url, HashMap<String, String> params) {
        Utilities.trace("ServerRequest - POST :: url = " + url + " params = " + getUrlEncodeData(params));
        StringBuffer buffer = new StringBuffer();
        int responseCode = 0;

        try {
            URL postUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
            connection.setRequestMethod("POST");
            // setDoOutput(true) lets getOutputStream write a request body. The body is URL-encoded
            // and therefore plain ASCII, so the writer's default charset does not change it.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            out.write(getUrlEncodeData(params));
            out.flush();
            out.close();

            // The code is read only for the trace below; it stays 0 if anything fails before this
            // line.
            responseCode = connection.getResponseCode();
            BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = rd.readLine()) != null) {
                buffer.append(line);
            }
            rd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utilities.trace("ServerRequest - POST :: url : " + url + " Code = " + responseCode + " Params : " + getUrlEncodeData(params) + " Response = " + buffer.toString());
        return buffer.toString();
    }

    /**
     * Each byte is masked to 0..255 and has 0x100 added, giving a three-digit hex string;
     * substring(1) keeps the last two digits, so leading zeros survive. For example, byte 0x0a
     * becomes 266, then "10a", then "0a". The 20-byte digest becomes 40 characters. getBytes uses
     * the platform charset, and any failure, a null input included, returns "".
     */
    public static String getSha1Hex(String params) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(params.getBytes());
            byte byteData[] = md.digest();
            StringBuilder hashCodeBuilder = new StringBuilder();

            for (byte aByteData : byteData)
                hashCodeBuilder.append(Integer.toString((aByteData & 0xff) + 0x100, 16).substring(1));

            Utilities.trace("SHA-1 :: params = " + params + " signature = " + hashCodeBuilder.toString());
            return hashCodeBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
