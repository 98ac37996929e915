/*
 * Fetches server data one table at a time in DbConstants.TABLE_LIST order and stores it through
 * BaseDbHandler. initDataRequestProcess starts an Async task for the table at index with offset
 * skip. When the response arrives, onPostExecute writes its rows and either asks for the next page
 * of the same table or moves index to the next table. Requests therefore run one after another and
 * share the fields index, skip and updated. Once index passes the last table, the current time is
 * saved as "cachetime".
 */
package com.rentevan.jokhana.database;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.rentevan.jokhana.utils.Preferences;
import com.rentevan.jokhana.utils.Utilities;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to update the data from the server.
 */
public class DataUpdate {

    String TAG = "DataUpdate";
    Context context;
    ServerRequestHandler requestHandler;
    BaseDbHandler dh;
    Preferences pref;
    HashMap<String, String> map;
    /**
     * Position in TABLE_LIST of the table being synced; onPostExecute advances it.
     */
    int index = 0;
    /**
     * Offset of the next page within the current table; it is reset to 0 whenever index moves on.
     */
    int skip = 0;
    /**
     * Rows written from the latest response, used to decide whether another page is requested.
     */
    int updated = 0;
    /**
     * Set to false when a request finds no network.
     */
    boolean dataUpdateSuccess = true;
    boolean isSyncedAlready = true;
    /**
     * When true, each table's rows are deleted before its first page is fetched.
     */
    boolean clear = false;

    public DataUpdate(Context c, boolean clear) {
        this.context = c;
        this.pref = new Preferences(context);
        this.clear = clear;
        requestHandler = new ServerRequestHandler(c);
        dh = new BaseDbHandler(c);
    }

    public void startBackgroundSync() {
        Utilities.trace(TAG, "background sync called");
        // A new instance starts at table 0, offset 0; calling this again resumes from the current
        // index and skip.
        initDataRequestProcess(index, skip);
    }

    /*
    Function to show a short toast message.
     */
    private void showToast (String buttonName) {
        Toast.makeText(context,buttonName,Toast.LENGTH_SHORT).show();
    }

    private void initDataRequestProcess(int indexx, int skip) {
        // get throws if indexx is past the end of the list.
        Table table = DbConstants.TABLE_LIST.get(indexx);
        if (ServerRequestHandler.isNetworkConnected(context)) {
            Utilities.trace(TAG, "initdata_requeset, clear = " + clear + " index = " + indexx + " Skip = " + skip + "table = " + table.tableName);
            if (clear) {
                // Only the first page clears the table, so later pages do not wipe rows saved from
                // earlier ones.
                if (skip == 0)
                    dh.deleteTableData(table.tableName);
            }
            // A SYNC_ONCE table is fetched only while it is empty. Otherwise the next table
            // is requested in its place, so such a table must not be the last entry.
            if (table.syncFrequency == DbConstants.SYNC_ONCE && skip == 0) {
                isSyncedAlready = dh.getDataInJSON(table.tableName, null).length() > 0;
                if (isSyncedAlready) {
                    // Assigning index here makes onPostExecute continue after the skipped table
                    // rather than returning to it.
                    table = DbConstants.TABLE_LIST.get(index = indexx + 1);
                }
            }
            map = new HashMap<>();
            if (!table.action.isEmpty()) {
                map.put("action", table.action);
                // start is the row offset, and limit asks for 100 rows per page.
                map.put("start", skip + "");
                map.put("limit", 100 + "");
            }
            // AsyncTask runs doInBackground off the main thread, then onPostExecute on the main
            // thread, which chains the next request.
            new Async(table).execute();
        } else {
            // No further task is started, so the sync stops at this table.
            dataUpdateSuccess = false;
        }
    }


    class Async extends AsyncTask<Void, Void, String> {
        Table table;
        int requestType = DbConstants.METHOD_GET;

        public Async(Table t) {
            this.table = t;
            this.requestType = t.requestType;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The default "[]" makes an unrecognised request type behave as an empty page, which
            // moves on to the next table.
            String response = "[]";
            if (requestType == DbConstants.METHOD_GET) {
                String url;
                // The actions rashi_y and rashi_m use their own endpoints, and every other action
                // builds BASE_URL + action/start/limit from the map.
                if (TextUtils.equals(table.action, "rashi_y")) {
                    url = DbConstants.BASE_URL_YEARLY_RASHIFAL;
                } else if (TextUtils.equals(table.action, "rashi_m")) {
                    url = "http://rashifal.example/apis/getAllRashifals/" + skip + "/20/np/3";
                } else {
                    url = DbConstants.BASE_URL + map.get("action") + "/"
                            + map.get("start") + "/" + map.get("limit");
                }
                if(table.tableName.equals("rashifalen")){
                    url += "/en";
                }
                Utilities.trace("DataUpdate", "request url = " + url);
                response = requestHandler.httpGetData(url);
            } else if (requestType == DbConstants.METHOD_POST) {
                // For POST the whole map, including action, start and limit, is sent as the
                // request parameters.
                response = requestHandler.httpPostData(map);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // A response that is not a JSON array throws here; the catch only prints it, so no
                // further table is requested.
                JSONArray temp_array = new JSONArray(s);
                Utilities.trace(TAG, "JsonArray length = " + temp_array.length());
                JSONObject tempObject;
                boolean isStored;
                int total = temp_array.length();
                // Reset for each response, so the paging check below sees only this page.
                updated = 0;

                isStored = false;
                if (TextUtils.equals(table.action, "rashi_y")) {
                    // The yearly data is kept as one preference string rather than in the
                    // database; updated stays 0, so the sync moves on to the next table.
                    pref.setPreferences("yearly", temp_array.toString());
                } else {
                    for (int j = 0; j < temp_array.length(); j++) {
                        tempObject = temp_array.optJSONObject(j);
                        // A row counts as stored only if it has an "id" and a row with that id
                        // already exists in the table.
                        isStored = tempObject.has("id") && dh.existData(table.tableName, "id", tempObject.getString("id"));

                        if (table.action.equals("rashi_m")) {
                            // The row is written to "rashifalnp" whatever this table's name is,
                            // and always counts as updated.
                            dh.updateDataByKey("rashifalnp", "id", tempObject.optString("id"), tempObject);
                            updated++;//Updated Rashis
                        } else if (!isStored) {
                            dh.saveData(table.tableName, temp_array.getJSONObject(j));
                            updated++;
                        } else if (table.syncFrequency == DbConstants.SYNC_ALWAYS) {
                            // The stored copy of the row is removed, and the row is saved again
                            // on the next pass.
                            dh.deleteDataByKey(table.tableName, "id", tempObject.getString("id"));
                            j--;
                        }
                    }
                }
                Utilities.trace("DataUpdate, tablName = " + table.tableName + " updated = " + updated + " total data = " + total);
                // Another page is fetched only when over half of a non-empty page was written. A
                // page of 100 with 60 written gives 60 > 50, so skip grows by 100; with 40
                // written, the sync moves to the next table. For a page of 5, integer division
                // needs 3 writes.
                if (temp_array.length() > 0 && updated > (total / 2)) {
                    skip += temp_array.length();
                } else {
                    skip = 0;
                    index++;
                }
                // The chain ends here once index reaches the list size, and only then is cachetime
                // saved.
                if (index < DbConstants.TABLE_LIST.size()) {
                    initDataRequestProcess(index, skip);
                } else if (dataUpdateSuccess) {
                    pref.setLongPreferences("cachetime", System.currentTimeMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
