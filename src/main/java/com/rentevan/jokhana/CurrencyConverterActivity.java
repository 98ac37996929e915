/*
 * Shows a currency converter and an exchange-rate table. On creation it fills both spinners with
 * CurrencyManager's names and shows the cached table and rates from Preferences. When online, it
 * fetches fresh data on background tasks through callsServer. Each fetch that parses is saved
 * under "forex" or "rates" and then shown: initForex rebuilds the list the RecyclerView adapter
 * reads, and refreshView loads the rates into currencyManager and wires the convert button. The
 * convert button stays disabled until refreshView has run once.
 */
package com.rentevan.jokhana;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jokhana.activities.BaseActivity;
import com.rentevan.jokhana.database.ServerRequestHandler;
import com.rentevan.jokhana.model.CurrencyData;
import com.rentevan.jokhana.utils.CurrencyManager;
import com.rentevan.jokhana.utils.Preferences;
import com.rentevan.jokhana.utils.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyConverterActivity extends BaseActivity {
    /**
     * Rows of the rate table. The anonymous adapter reads this list directly, so it is cleared and
     * refilled in place and never replaced.
     */
    List<Forex> list;
    ServerRequestHandler requestHandler;
    Preferences pref;
    Spinner spinnerFrom;
    Spinner spinnerTo;
    Button btn_convert;
    LinearLayout ll_status;
    TextView tv_lastUpdated, nodata;
    ImageView iv_sync;
    RecyclerView rv_forex;
    CurrencyManager currencyManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forex_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarwithDefault(toolbar);
        getSupportActionBar().setTitle(R.string.forex);
        pref = new Preferences(getApplicationContext());
        rv_forex = findViewById(R.id.rv_forex);
        rv_forex.setLayoutManager(new LinearLayoutManager(this));
        requestHandler = new ServerRequestHandler(this);
        spinnerFrom = findViewById(R.id.spinner_from);
        spinnerTo = findViewById(R.id.spinner_to);
        btn_convert = findViewById(R.id.btn_convert);
        ll_status = findViewById(R.id.ll_status);
        tv_lastUpdated = findViewById(R.id.tv_lastupdated);
        iv_sync = findViewById(R.id.iv_sync);
        list = new ArrayList<>();
        btn_convert.setEnabled(false);
        nodata=findViewById(R.id.nodata);
        List<String> arrayList = new ArrayList<>();
        currencyManager = new CurrencyManager();
        // Each name is expected to hold a currency code in parentheses, which the convert click
        // handler cuts out.
        arrayList.addAll(currencyManager.getCurrencyName());
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayList);
        spinnerFrom.setAdapter(dataAdapter);
        ArrayAdapter<String> dataAdapterTo = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayList);
        spinnerTo.setAdapter(dataAdapterTo);
        btn_convert.setEnabled(false);
        // Started before the connectivity check. With no connection, callsServer catches the
        // IOException and returns an empty string, so the no-data message shows.
        requestForex();
        if (ServerRequestHandler.isNetworkConnected(getApplicationContext())) {
            requestFromServer();
            requestForex();
        } else {
            Toast.makeText(getApplicationContext(), "Please turn on internet connection to get rates", Toast.LENGTH_SHORT).show();
        }

        // The sync icon refetches only the conversion rates, not the rate table, and does nothing
        // when offline.
        iv_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ServerRequestHandler.isNetworkConnected(getApplicationContext())) {
                    requestFromServer();
                }
            }
        });
        // Set before any background result can arrive: onPostExecute runs on the main thread after
        // onCreate returns, so initForex always finds this adapter in place.
        rv_forex.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = getLayoutInflater().inflate(R.layout.row_forex, parent, false);
                return new ViewHolderForex(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ViewHolderForex viewHolder= (ViewHolderForex) holder;
                viewHolder.currency.setText(list.get(position).currency);
                viewHolder.rate.setText(list.get(position).rate);
                viewHolder.buy.setText(list.get(position).buy);
                viewHolder.sell.setText(list.get(position).sell);
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        });
        // Shows the cached table at once. An empty cache shows the no-data message and leaves the
        // list empty.
        initForex(pref.getPreferences("forex"));

        String data = pref.getPreferences("rates");
        // The status row, with the last-updated text and sync icon, stays hidden while no rates
        // are cached.
        if (data.isEmpty()) {
            ll_status.setVisibility(View.GONE);
        } else {
            ll_status.setVisibility(View.VISIBLE);
            refreshView(new CurrencyData(data));
        }
        initializeGoogleAdd(true);
    }
    /**
     * Fetches the rate table on a background task. The response is saved under "forex" and shown
     * only when it parses as JSON.
     */
    private void requestForex() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String url="https://api.import.io/store/connector/YOUR_CONNECTOR_ID/_query?input=webpage%2Furl%3Ahttp%3A%2F%2Fwww.nrb.org.np%2Ffxmexchangerate.php%3FYY%3D%26%26MM%3D%26%26DD%3D&&_apikey=YOUR_API_KEY";
                return callsServer(url);
            }

            @Override
            protected void onPostExecute(String s) {
                // A response that doesn't parse counts as none, so the cached table stays.
                try {
                    new JSONObject(s);
                } catch (JSONException e) {
                    s = "";
                }
                if(!TextUtils.isEmpty(s)) {
                    nodata.setVisibility(View.GONE);
                    pref.setPreferences("forex",s);
                    initForex(s);
                } else {
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        }.execute();

    }
    /**
     * Runs a blocking OkHttp GET and returns the body as text, so it must be called off the main
     * thread, as both AsyncTasks do. An IOException yields an empty string, which callers treat as
     * no data.
     */
    String callsServer(String url){
        // log without the query string so API keys stay out of the log
        Log.d("Forex,",url.split("\\?")[0]);
        try {
            Request request=new Request.Builder().url(url).build();
            OkHttpClient client=new OkHttpClient();
            return client.newCall(request).execute().body().string();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Clears and rebuilds the table rows from a JSON object whose "results" key holds an array of
     * rows. A missing key gives an empty string; Forex.getForexList returns an empty list for it,
     * so the table just empties.
     */
    private void initForex(String response){
        list.clear();
        if(!TextUtils.isEmpty(response)) {
            nodata.setVisibility(View.GONE);
            // A cached value passed in is written back here unchanged.
            pref.setPreferences("forex",response);
        } else {
            nodata.setVisibility(View.VISIBLE);
        }
        try {
            JSONObject jsonObject= new JSONObject(response);
            list.addAll(Forex.getForexList(jsonObject.optString("results")));
            rv_forex.getAdapter().notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches USD-based rates. tv_lastUpdated shows the loading message until refreshView replaces
     * it with the date; on failure the loading message stays.
     */
    private void requestFromServer() {
        tv_lastUpdated.setText(getString(R.string.mesg_loading));
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String jsonUrl = "http://api.fixer.io/latest?base=USD";
                return callsServer(jsonUrl);
            }

            @Override
            protected void onPostExecute(String data) {
                super.onPostExecute(data);
                try {
                    // Stored once it parses, so the next launch shows this response as the cached
                    // rates; a failed request keeps the cached ones.
                    new JSONObject(data);
                    pref.setPreferences("rates", data);
                    refreshView(new CurrencyData(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();

    }

    /**
     * Parses the saved rates JSON: its "date" goes to the status text and its "rates" object goes
     * to currencyManager.parse. It is wrapped in runOnUiThread so it can be called from any
     * thread, and each call replaces the convert click listener.
     */
    public void refreshView(final CurrencyData data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Enabled before parsing. If parsing throws, this call sets no click listener.
                btn_convert.setEnabled(true);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data.getData());
                    tv_lastUpdated.setText("Last Updated : " + jsonObject.optString("date"));
                    JSONObject rates = jsonObject.optJSONObject("rates");
                    Utilities.trace("CurrencyConverter, data = " + data.getData());
                    currencyManager.parse(rates);
                    btn_convert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String keyfrom = (String) spinnerFrom.getSelectedItem();
                            String keyto = (String) spinnerTo.getSelectedItem();
                            // Cuts the code from between the first "(" and ")". For "Euro (EUR)",
                            // indexOf gives 5 and 9, so substring(6, 9) is "EUR".
                            keyfrom = keyfrom.substring(keyfrom.indexOf("(") + 1, keyfrom.indexOf(")"));
                            keyto = keyto.substring(keyto.indexOf("(") + 1, keyto.indexOf(")"));
                            Utilities.trace("CurrencyConverter, from = " + keyfrom);
                            EditText edt_amnt = findViewById(R.id.edt_amount);
                            String amnt = edt_amnt.getText().toString();
                            try {
                                // An empty amount does nothing. A non-numeric amount makes
                                // parseDouble throw; the catch below swallows it, so no result
                                // shows.
                                if (!amnt.isEmpty()) {
                                    Utilities.trace("Currency Converter, converted = "
                                            + currencyManager.convert(new Pair<>(keyfrom, Double.parseDouble(amnt)), keyto));
                                    TextView tv_result = findViewById(R.id.tv_result);
                                    tv_result.setVisibility(View.VISIBLE);
                                    Utilities.trace("CurrencyFragment,amnt = " + amnt + " keyfrom = " + keyfrom + " Key to = " + keyto);
                                    // Formats with two decimals in the default locale. For amount
                                    // "100" from USD to EUR with a converted value of 91.2345,
                                    // this shows "100 USD = EUR 91.23".
                                    tv_result.setText(amnt + " " + keyfrom + " = " + keyto + " " + String.format("%.2f", currencyManager.convert(new Pair<>(keyfrom, Double.parseDouble(amnt)), keyto)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the four text views of one row_forex row, looked up once per inflated row.
     */
    class ViewHolderForex extends RecyclerView.ViewHolder {
        TextView currency, rate, buy, sell;
        public ViewHolderForex(View itemView) {
            super(itemView);
            currency=itemView.findViewById(R.id.currency);
            rate=itemView.findViewById(R.id.rate);
            buy=itemView.findViewById(R.id.buy);
            sell=itemView.findViewById(R.id.sell);
        }
    }
}
