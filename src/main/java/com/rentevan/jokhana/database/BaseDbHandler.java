/*
 * Stores and reads JSON data in an SQLite database whose tables are built from
 * DbConstants.TABLE_LIST. Each table gets an autoincrement "_ids" key plus one column per key of
 * the table's JSON field description, with "id" as INTEGER and every other key as TEXT. Writes map
 * a JSON object's values onto the table's columns, and reads turn cursor rows back into a
 * JSONArray or a JSON string. Each method that touches the database opens a handle and closes it
 * at the end of the call, so no connection is held between calls. An upgrade empties the listed
 * tables rather than migrating their rows.
 */
package com.rentevan.jokhana.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentevan.jokhana.utils.Utilities;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Class that extends the SQLiteOpenHelper for database related operations.
 */
public class BaseDbHandler extends SQLiteOpenHelper {

    private static final int VERSION = DbConstants.DATABASE_VERSION;
    private static final String DB = DbConstants.DATABASE_NAME;
    /**
     * Name of the autoincrement key that onCreate puts first in every table, so it is column 0 of
     * a full-row query; this is why getContentValuesFromJSON and getJSONFromCursor start at index
     * 1.
     */
    private static final String KEY_ID = "_ids";

    /**
     * SQLiteOpenHelper uses this name and version to call onCreate when the database is first
     * opened, or onUpgrade when the stored version is lower than VERSION.
     */
    public BaseDbHandler(Context context) {
        super(context, DB, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade run this loop again over tables that already exist without
        // error.
        for (int i = 0; i < DbConstants.TABLE_LIST.size(); i++) {
            Table tb = DbConstants.TABLE_LIST.get(i);
            String query = "CREATE TABLE IF NOT EXISTS `" + tb.tableName + "`(" +
                    "`" + KEY_ID + "` INTEGER PRIMARY KEY AUTOINCREMENT";
            try {
                // Only the keys of tb.field are used, and its values are ignored; for example
                // {"id":"","name":""} gives CREATE TABLE IF NOT EXISTS `t`(`_ids` INTEGER PRIMARY
                // KEY AUTOINCREMENT, `id` INTEGER, `name` TEXT ).
                JSONObject object = new JSONObject(tb.field);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals("id")) {
                        query += ", `" + key + "` INTEGER";
                    } else query += ", `" + key + "` TEXT";
                }
                query += " )";
                trace("onCreate query " + query);
                db.execSQL(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            trace(tb.tableName + "created");
        }
    }

    /*
        Method to save data in database.
     */
    public void saveData(String table, JSONObject object) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // The full query is read only for its column names, so the inserted row holds exactly
            // the table's columns and ignores extra JSON keys.
            Cursor c = db.query(table, null, null, null, null, null, null);
            db.insert(table, null, getContentValuesFromJSON(object, c));
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    /*
        method to save data to the database
     */
    public void saveData(String table, String jsonString) {
        JSONObject object;
        JSONArray array;
        try {

            // nextValue decides whether the text is an object or an array; any other JSON value,
            // such as a bare string or number, saves nothing.
            Object json = new JSONTokener(jsonString).nextValue();
            if (json instanceof JSONObject) {
                saveData(table,new JSONObject(jsonString));
            } else if (json instanceof JSONArray) {
                array = new JSONArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    object = array.optJSONObject(i);
                    saveData(table,object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /*
        Function to return the list of content values from JSONObject
     */
    private ContentValues getContentValuesFromJSON (JSONObject object, Cursor c) {
        // Every column after _ids gets the object's value as a string. Missing keys and values
        // that Utilities.isBlank rejects become "", so each column is always written; columns
        // _ids,id,name with {"id":5} give id="5" and name="".
        String[] columns = c.getColumnNames();

        ContentValues values = new ContentValues();
        for (int j = 1; j < c.getColumnCount(); j++) {

            String value = object.optString(columns[j]);
            // SQLite type affinity stores a numeric string such as "5" in the INTEGER id column as
            // a number.
            values.put(columns[j], (Utilities.isBlank(value) ? "" : value));
        }
        return values;
    }

    /*
        Function to return if the data already exist in the table or not
     */
    public boolean existData(String table, String fieldName, String value) {
        SQLiteDatabase db = this.getReadableDatabase();
        // fieldName is placed into the SQL as given, while value is bound; the result is true when
        // at least one row matches.
        Cursor cursor = db.query(table, null, fieldName+"=?", new String[] {value}, null, null, null, null);
        boolean val = cursor.moveToFirst();
        cursor.close();
        db.close();
        return val;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        trace("Upgrading database from version " + oldVersion + " to " + newVersion);
        // A table added to the list since the last version is created first, so it can be emptied.
        onCreate(db);
        // Only the rows of tables in the list are deleted; the tables themselves stay.
        for(int i = 0; i < DbConstants.TABLE_LIST.size(); i++){
            db.delete(DbConstants.TABLE_LIST.get(i).tableName, null, null);
        }
        onCreate(db);
    }

    /*
    Function to return the data from the sqlitedatabase for give table  table name in the form of
    JSONArray
    Fist get the cursor from the database and use different function to get JSONArray according
    to the requirement
     */
    public JSONArray getData(String table) {
        // Returns all columns of every row, ordered by id with the highest first, and with no
        // limit.
        return getData(table, null, null, null);
    }
    public JSONArray getDataInJSON(String table) {
        // Passing null as orderBy to the two-argument overload leaves the row order to SQLite.
        return getDataInJSON(table, "id DESC");
    }
    /**
     * Each row becomes an object of column name to string value, without column 0. An empty cursor
     * gives []. The cursor is closed here, so callers must not use it afterwards.
     */
    private JSONArray getJSONFromCursor(Cursor c) {
        JSONArray tempArray = new JSONArray();
        JSONObject tempObject;
        if (c.moveToFirst()) {
            do {
                tempObject = new JSONObject();

                String[] columns = c.getColumnNames();
                for(int j = 1; j < c.getColumnCount(); j++){
                    try {
                        // In org.json, putting a null value removes the key, so a NULL column is
                        // missing from that row's object.
                        tempObject.put(columns[j], c.getString(j));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                tempArray.put(tempObject);
            } while (c.moveToNext());
        }
        c.close();
        return tempArray;
    }
    public JSONArray getDataInJSON(String table, String orderBy) {
        SQLiteDatabase db = this.getReadableDatabase();
        // orderBy goes straight into the ORDER BY clause, so it must be valid SQL or null.
        Cursor c = db.query(table, null, null, null, null, null, orderBy);
        JSONArray json = getJSONFromCursor(c);
        db.close();
        return json;
    }
    public JSONArray getDataFromFields(String table, String[] field, String[] values, String start, String limit) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Field names are joined as "a = ? AND b = ?", and values binds to the placeholders by
        // position, so it needs one entry per field.
        StringBuilder whereClause = new StringBuilder();
        if (field != null && field.length != 0) {
            whereClause.append(field[0] + ' ' + "= ?");
            for (int i = 1; i < field.length; i++) {
                whereClause.append(" AND " + field[i] + ' ' + "= ?");
            }
        }
        trace("db, where = " + whereClause);

        Cursor c = db.query(table, null, (field == null || field.length == 0 ? null : whereClause.toString()), values, null, null, (start == null && limit == null ? null : start + "," + limit));
        JSONArray json = getJSONFromCursor(c);
        db.close();
        return json;
    }

    public JSONArray getData(String table, String start, String limit) {
        return getData(table, null, start, limit);
    }
    public JSONArray getData(String table, String[] field, String start, String limit) {
        SQLiteDatabase db = this.getReadableDatabase();
        JSONArray json = new JSONArray();
        try {
            // The limit string uses SQLite's "offset,count" form: start "100" and limit "20" skip
            // 100 rows and return up to 20. A failing query leaves json as the empty array.
            Cursor c = db.query(table, field, null, null, null, null, "id DESC", (start == null && limit == null ? null : start + "," + limit));
            json = getJSONFromCursor(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return json;
    }
    /*
        Method to get data with particular key value in the array form.
     */
    public String getDataWithKeyValue(String table, String key, String value) {
        SQLiteDatabase db = this.getReadableDatabase();
        String jsonStr = "[]";

        try {
            Cursor c = db.query(table, null, key + "=?", new String[] {value}, null, null, "id DESC");
            jsonStr = getStringFromCursor(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return jsonStr;
    }

    public JSONArray getRandomData(String table, String start, String limit) {
        SQLiteDatabase db = this.getReadableDatabase();
        JSONArray json = new JSONArray();
        try {
            // random() gives a fresh order on each call, so paging with start and limit can repeat
            // or miss rows between calls.
            Cursor c = db.query(table, null, null, null, null, null, "random()", (start == null && limit == null ? null : start + "," + limit));
            json = getJSONFromCursor(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return json;
    }

    /**
     * The SQL is run as given, with no bound arguments, and the first column of its result is left
     * out by getJSONFromCursor.
     */
    public JSONArray runSQL(String sql) {
        SQLiteDatabase db = this.getReadableDatabase();
        JSONArray data = new JSONArray();
        try {
            Cursor c = db.rawQuery(sql, null);
            data = getJSONFromCursor(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return data;
    }
    /*
    Function to return the data from the sqlitedatabase for give table  table name in the form of
    String. Used to get data from database and then fill into the activity and class objects.
     */
    private String getStringFromCursor(Cursor c)
    {
        StringBuilder tempString = new StringBuilder();
        tempString.append("[");
        // first is true only before the first row, so commas go only between objects. A row _ids=1,
        // id=5, name=a gives [{"_ids":"1","id":"5","name":"a"}].
        boolean first = true;
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                if (!first) tempString.append(",");
                first = false;
                tempString.append("{");

                String[] columns = c.getColumnNames();
                // Every value is put in quotes, escaped as JSON. A null column shows up as "null".
                tempString.append("\"" + columns[0] + "\":" + JSONObject.quote(String.valueOf(c.getString(0))));
                for (int j = 1; j < c.getColumnCount(); j++) {
                    tempString.append(",\"" + columns[j] + "\":" + JSONObject.quote(String.valueOf(c.getString(j))));
                }
                tempString.append("}");
                // Advancing past the last row makes isAfterLast true and ends the loop.
                c.moveToNext();
            }
        }
        c.close();
        tempString.append("]");
        return tempString.toString();
    }

    /**
     * A delete with no where clause removes every row but keeps the table, and SQLite keeps its
     * AUTOINCREMENT counter, so new _ids values do not restart at 1.
     */
    public void deleteAllData(String[] table) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (String aTable : table) {
            db.delete(aTable, null, null);
        }
        db.close();
    }
    public void deleteTableData(String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(table, null, null);
        db.close();
    }
    /*
    method to delete setting data from sqlitedatabase
     */
    public void deleteDataByKey(String table, String key, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null key removes every row of the table, and value is then ignored.
        if (key == null)
            db.delete(table, null, null);
        else
            db.delete(table, key + "=?", new String[]{value});
        db.close();
    }
    /*
    Function to update data in specific table in the particular row. Data can be manipulated using
    passing whereClause and newValue
     */
    public void updateData(String table, String[] field, String[] value, JSONObject object) {
        SQLiteDatabase db = this.getWritableDatabase();
        // As in saveData, this query supplies the column names, so every column except _ids is
        // overwritten, and keys missing from object set their columns to "".
        Cursor c = db.query(table, null, null, null, null, null, null);
        try {
            StringBuilder whereClause = new StringBuilder();
            // Without fields the update has no where clause and changes every row; fields {"id"}
            // with values {"5"} give "id = ?" bound to 5.
            if (field != null) {
                whereClause.append(field[0] + ' ' + "= ?");
                for (int i = 1; i < field.length; i++) {
                    whereClause.append(" AND " + field[i] + ' ' + "= ?");
                }
                trace("update - where = " + whereClause.toString());
            }
            db.update(table, getContentValuesFromJSON(object, c), (field == null) ? null : whereClause.toString(), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        db.close();

    }

    public void updateDataByKey(String table, String key, String value, JSONObject object) {
        String[] keys = {
                key
        }, values = {
                value
        };
        updateData(table, keys, values, object);
    }
    /*
    Function to update a single column value in the rows matching the given whereClause
     */
    public void updateData(String table, String whereClause, String[] whereArgs, String column, String newValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column, newValue);
        // " = ?" is appended, so whereClause must be one column name; "id" with whereArgs {"5"}
        // becomes "id = ?" matching id 5.
        db.update(table, values, whereClause + " = ?", whereArgs);
        db.close();
    }

    /**
     * Each object is matched on the first key its iterator returns, using that key's own value. An
     * exception, such as an empty object, stops the remaining array elements from being processed.
     */
    public void updateAllData(String table, String jsonString) {
        JSONArray array;
        JSONObject object;
        JSONObject tempObject;
        try {
            Object json = new JSONTokener(jsonString).nextValue();
            if (json instanceof JSONObject) {
                object = new JSONObject(jsonString);
                String key = object.keys().next();
                trace("update - key = " + key + " , value = " + object.optString(key));
                updateDataByKey(table, key, object.optString(key), object);
            }
            else if (json instanceof JSONArray) {
                array = new JSONArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    tempObject = array.getJSONObject(i);
                    String key = tempObject.keys().next();
                    trace("update - key = " + key + " , value = " + tempObject.optString(key));
                    updateDataByKey(table, key, tempObject.optString(key), tempObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray getDataFromSearchString(String table, String column, String search) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Table and column names are quoted with backticks and inserted into the SQL directly.
        String query = "SELECT * FROM `" + table + "` WHERE `" + column + "` LIKE ?";
        try {
            // the search text is bound as an argument instead of being concatenated into the SQL
            JSONArray json = getJSONFromCursor(db.rawQuery(query, new String[]{"%" + search + "%"}));
            db.close();
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            // The handle is closed on failure too, and the caller gets an empty array.
            db.close();
            return new JSONArray();
        }
    }

    /**
     * The body is empty, so every trace call in this class has no effect.
     */
    private void trace(String text) {
    }

}
