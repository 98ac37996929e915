/*
 * Fetches one URL on a background thread through ServerRequestHandler.httpGetData and hands the
 * response string to an optional OnDataRecieved listener on the main thread. Construct it with a
 * context, a listener and a URL, then call execute.
 */
package com.rentevan.jokhana;

import android.content.Context;
import android.os.AsyncTask;

import com.rentevan.jokhana.database.ServerRequestHandler;

public class DataReciever extends AsyncTask<Void,Void,String> {
    OnDataRecieved listener;
    String url;
    Context context;
    public DataReciever(Context context, OnDataRecieved listener, String url) {
        this.listener = listener;
        this.url = url;
        this.context=context;
    }

    @Override
    protected String doInBackground(Void... params) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(context);
        return requestHandler.httpGetData(url);
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if(listener!=null) {
            listener.onDataRecieved(response);
        }
    }
}
