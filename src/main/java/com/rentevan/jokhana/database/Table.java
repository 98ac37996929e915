/*
 * One sync entry with public mutable fields: table name, sample JSON row, server action, request
 * method, background flag and frequency. The sole constructor overwrites every default, and its
 * argument order puts field before action.
 */
package com.rentevan.jokhana.database;

public class Table {
    public String tableName = "";
    public String action = "";
    public String field = "";
    public int requestType = DbConstants.METHOD_GET;
    public int syncFrequency = DbConstants.SYNC_ALWAYS;
    public boolean syncInBackground = false;

    public Table(String tableName, String field, String action, int requestType, boolean synchInBackground, int syncFrequency) {
        super();
        this.tableName = tableName;
        this.action = action;
        this.requestType = requestType;
        this.field = field;
        this.syncFrequency = syncFrequency;
        this.syncInBackground = synchInBackground;
    }
}
