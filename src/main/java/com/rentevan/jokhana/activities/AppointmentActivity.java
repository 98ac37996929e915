/*
 * Collects a name, date, place, phone and email for an appointment and posts them to the server's
 * appointment endpoint. The date field opens a date picker when tapped. The toolbar Send item
 * copies every view into the string fields, validates them, checks the network and starts a
 * background POST. The JSON reply is handled on the main thread: a status_code of 200 closes the
 * screen two seconds later, and the reply message is shown both as a snackbar and as a toast.
 */
package com.rentevan.jokhana.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.rentevan.jokhana.AnalyticsTracker;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.database.DbConstants;
import com.rentevan.jokhana.database.ServerRequestHandler;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class AppointmentActivity extends BaseActivity {

    EditText edt_name, edt_date, edt_place, edt_phone, edt_email;

    /**
     * Snapshot of the form, refreshed from the views on each Send and read by the background
     * request rather than the views themselves.
     */
    String fullname = "", date = "", place = "", phone = "", email = "";
    private static final String Date_TAG = "datepicker";
    /**
     * Loading dialog for the running request; it is assigned right after execute and dismissed in
     * onPostExecute.
     */
    ProgressDialog pd;
    /**
     * Id of the Send action item; onOptionsItemSelected matches on it.
     */
    private  final int MENU_SEND = 1;

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.sendScreen("Appointment page");
    }

    /**
     * Read once in onCreate, so the picker always opens at the day the screen was created, not at
     * a previously picked date.
     */
    Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarwithDefault(toolbar);
        getSupportActionBar().setTitle(getString(R.string.appointment));

        initializeViews();
        calendar = Calendar.getInstance();

        // On finger-up the picker opens and returning true consumes the event; other touch actions
        // return false and reach the EditText's own handling.
        edt_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // Builds day/month/year with a two-digit day and month; monthOfYear is
                            // zero-based, so day 5 of month index 0 becomes "05/01/" followed by
                            // the year.
                            date = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + year;
                            edt_date.setText(date);

                        }
                    };
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(AppointmentActivity.this, listener, year, month, day);

                    datePickerDialog.show();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Marks each empty required field with its error and returns false if any check failed; every
     * check runs so all errors show at once. Phone is not checked here.
     */
    private boolean validateForm() {
        boolean valid = true;

        // Name
        if (fullname.isEmpty()) {
            edt_name.setError(getString(R.string.mesg_fullname));
            valid = false;
        }

        //Date
        if (date.isEmpty()) {
            edt_date.setError(getString(R.string.mesg_dob));
            valid = false;
        }


        //Place
        if (place.isEmpty()) {
            edt_place.setError(getString(R.string.mesg_place));
            valid = false;
        }

        //Email
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edt_email.setError(getString(R.string.mesg_emptyemail));
            valid = false;
        }
        return valid;
    }

    private void initializeViews() {
        edt_name = findViewById(R.id.edt_name);
        edt_date = findViewById(R.id.edt_date);
        edt_place = findViewById(R.id.edt_place);
        edt_phone = findViewById(R.id.edt_phone);
        edt_email = findViewById(R.id.edt_email);
    }

    /**
     * Must run before validateForm and before the request, since both read the string fields
     * rather than the views.
     */
    public void getDatasFromField() {

        fullname = edt_name.getText().toString();
        place = edt_place.getText().toString();
        phone = edt_phone.getText().toString();
        email = edt_email.getText().toString();
        date = edt_date.getText().toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SEND, 0, "Send").setIcon(R.drawable.ic_send_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Any other item, including the toolbar home button, falls through to BaseActivity, which
        // finishes the screen on home.
        if (itemId == MENU_SEND) {
            getDatasFromField();
            if (validateForm()) {
                // Check Internet connection
                if (ServerRequestHandler.isNetworkConnected(AppointmentActivity.this)) {
                    //call api
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("name", fullname);
                            hashMap.put("date", date);
                            hashMap.put("address", place);
                            hashMap.put("phone", phone);
                            hashMap.put("email", email);

                            ServerRequestHandler requestObject = new ServerRequestHandler(AppointmentActivity.this);
                            return requestObject.httpPostData(DbConstants.BASE_URL + "appointment", hashMap);
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            if (pd != null) {
                                pd.dismiss();
                            }
                            // Fallback text kept when result is null or not JSON, because the
                            // JSONObject constructor then throws before the reassignment below.
                            String message = "Sorry !! there is something error. Please try again later";
                            try {
                                JSONObject jObj = new JSONObject(result);
                                // optString turns a numeric 200 into "200" and returns an empty
                                // string for a missing key, so an absent status counts as failure
                                // without throwing.
                                if (jObj.optString("status_code").equals("200")) {
                                    // Use Handler to leave the screen after a short delay
                                    Handler handler = new Handler();
                                    // The two-second delay keeps the snackbar and toast visible
                                    // before the screen closes.
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            onBackPressed();

                                        }
                                    }, 2000);
                                }
                                // For any parsed reply this replaces the fallback, so a reply
                                // without a message shows an empty snackbar and toast.
                                message = jObj.optString("message");
                                showSnackBar(findViewById(R.id.ll_main), message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            toast(message);
                        }

                    }.execute();
                    // Assigned after execute; this still precedes onPostExecute, which is
                    // delivered on the main thread only after this handler returns.
                    pd = showLoading(getString(R.string.mesg_appointment));
                } else {
                    // Alert 'No Internet Connection'
                    toast(getString(R.string.mesg_no_internet));
                }

            }
            return true;
        }

        return super.onOptionsItemSelected(item);


    }
}
