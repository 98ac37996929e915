/*
 * Collects birth details and a question for an astrologer, takes a payment, and only then posts
 * the details to the server. The date and time fields open pickers when tapped. Send copies every
 * view into the string fields, validates all seven, checks the network and shows
 * PaymentDialogFragment. The POST starts only when the fragment reports success through
 * onComplete. Its JSON reply is shown as a snackbar, and a status_code of 200 closes the screen
 * after two seconds. What gets posted is the set of string fields captured at Send, since
 * sendDataToServer never rereads the views.
 */
package com.rentevan.jokhana.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import com.rentevan.jokhana.AnalyticsTracker;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.database.DbConstants;
import com.rentevan.jokhana.database.ServerRequestHandler;
import com.rentevan.jokhana.userquery.PaymentDialogFragment;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class AskAstrologerActivity extends BaseActivity implements PaymentDialogFragment.OnPaymentCompleteListener {

    EditText edt_name, edt_dob, edt_time, edt_place, edt_phone, edt_email, edt_question;

    /**
     * Snapshot of the form taken by getDatasFromField at Send; sendDataToServer posts these
     * values.
     */
    String fullname = "", dob = "", time = "", place = "", phone = "", email = "", question = "";
    private static final String TIMEPICKER_TAG = "timepicker";
    /**
     * Loading dialog for the running request, assigned in sendDataToServer and dismissed in
     * onPostExecute.
     */
    ProgressDialog pd;
    /**
     * Read once in onCreate for the pickers' starting values, so both pickers open at the moment
     * the screen was created.
     */
    Calendar calendar;
    /**
     * Id of the Send action item, matched in onOptionsItemSelected.
     */
    private int MENU_SEND = 1;

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.sendScreen("AskAstrologer page");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_askastrologer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarwithDefault(toolbar);
        getSupportActionBar().setTitle(getString(R.string.ask_astrologer));
        initializeViews();

        calendar = Calendar.getInstance();

        // On finger-up the date dialog opens and the event is consumed; other touch actions return
        // false and reach the EditText.
        edt_dob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // Zero-based monthOfYear is shifted by one; day 5 of month index 0
                            // gives "05/01/" followed by the year.
                            dob = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + year;
                            edt_dob.setText(dob);

                        }
                    };
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(AskAstrologerActivity.this, listener, year, month, day);

                    datePickerDialog.show();
                    return true;
                }
                return false;
            }
        });

        // Same tap-to-pick pattern as the date field, for the time of birth.
        edt_time.setOnTouchListener((view, event) -> {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // hour arrives as 0–23 even though the dialog is built with is24HourView
                        // false, so 2:05 PM is stored as "14:05".
                        time = String.format("%02d", hour) + ":" + String.format("%02d", minute);
                        edt_time.setText(time);
                    }
                };

                int hr = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(AskAstrologerActivity.this, listener, hr, min, false);
                timePickerDialog.show();
                return true;
            }
            return false;
        });
    }

    /**
     * Flags every empty field with its own error and returns false if any check failed; all checks
     * run so the user sees every problem at once. Email must also match Android's EMAIL_ADDRESS
     * pattern.
     */
    private boolean validateForm() {
        boolean valid = true;

        // Name
        if (fullname.isEmpty()) {
            edt_name.setError(getString(R.string.mesg_fullname));
            valid = false;
        }

        //DateOfBirth
        if (dob.isEmpty()) {
            edt_dob.setError(getString(R.string.mesg_dob));
            valid = false;
        }


        //TimeOfBirth
        if (time.isEmpty()) {
            edt_time.setError(getString(R.string.mesg_time));
            valid = false;
        }

        //Place of Birth
        if (place.isEmpty()) {
            edt_place.setError(getString(R.string.mesg_place));
            valid = false;
        }

        //Phone
        if (phone.isEmpty()) {
            edt_phone.setError(getString(R.string.mesg_phone));
            valid = false;
        }

        //Question
        if (question.isEmpty()) {
            edt_question.setError(getString(R.string.question));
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
        edt_dob = findViewById(R.id.edt_dob);
        edt_time = findViewById(R.id.edt_time);
        edt_place = findViewById(R.id.edt_place);
        edt_phone = findViewById(R.id.edt_phone);
        edt_email = findViewById(R.id.edt_email);
        edt_question = findViewById(R.id.edt_question);
    }

    /**
     * Must run before validateForm, which reads only the string fields.
     */
    public void getDatasFromField() {

        fullname = edt_name.getText().toString();
        place = edt_place.getText().toString();
        dob = edt_dob.getText().toString();
        time = edt_time.getText().toString();
        phone = edt_phone.getText().toString();
        email = edt_email.getText().toString();
        question = edt_question.getText().toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SEND, 0, "Send").setIcon(R.drawable.ic_send_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Other items, including home, go to BaseActivity, which finishes the screen on home.
        if (itemId == MENU_SEND) {
            getDatasFromField();
            if (validateForm()) {
                // Check Internet connection
                if (ServerRequestHandler.isNetworkConnected(AskAstrologerActivity.this)) {
                    // Ask for payment; the data is sent once it completes

                    PaymentDialogFragment paymentDialogFragment = new PaymentDialogFragment();
                    // Nothing is sent here; the request waits for onComplete from this dialog.
                    paymentDialogFragment.show(getSupportFragmentManager(), "payment");
                } else {
                    // Alert 'No Internet Connection'
                    toast(getString(R.string.mesg_no_internet));
                }
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the seven captured fields to the ask_astrologer endpoint on a background thread and
     * reports the result on the main thread. It is called only from onComplete after a successful
     * payment.
     */
    private void sendDataToServer() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Keys are the parameter names the endpoint receives; values come from the last
                // getDatasFromField call.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("name", fullname);
                hashMap.put("dob", dob);
                hashMap.put("time", time);
                hashMap.put("place", place);
                hashMap.put("phone", phone);
                hashMap.put("email", email);
                hashMap.put("question", question);
                ServerRequestHandler requestObject = new ServerRequestHandler(AskAstrologerActivity.this);
                return requestObject.httpPostData(DbConstants.BASE_URL + "ask_astrologer/", hashMap);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (pd != null) {
                    pd.dismiss();
                }
                // A null or non-JSON result tells the user that the question was not sent.
                try {
                    JSONObject jObj = new JSONObject(result);
                    // optString turns a numeric 200 into "200" and returns an empty string for a
                    // missing key, so an absent status is treated as failure without an exception.
                    if (jObj.optString("status_code").equals("200")) {

                        // Use Handler to leave the screen after a short delay
                        Handler handler = new Handler();
                        // The delay keeps the success snackbar visible for two seconds before the
                        // screen closes.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                onBackPressed();

                            }
                        }, 2000);
                    }
                    // Shows the server's message for both success and failure replies; a reply
                    // without a message shows an empty snackbar.
                    String message = jObj.optString("message");
                    showSnackBar(findViewById(R.id.ll_main), message);
                } catch (Exception e) {
                    e.printStackTrace();
                    showSnackBar(findViewById(R.id.ll_main), "Sorry !! there is something error. Please try again later");
                }

            }

        }.execute();
        // Assigned after execute; onPostExecute runs on the main thread only after this method's
        // caller returns, so pd is set by then.
        pd = showLoading(getString(R.string.mesg_appointment));
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            sendDataToServer();
        }
    }
}
