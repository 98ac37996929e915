/*
 * Converts a typed year, month and day between AD and the BS calendar using DateConverter. The
 * spinner sets selectedItem, which picks the conversion direction, the accepted year range and the
 * button label. As a side effect, validateForm builds the dash-joined text in date that
 * convertAnddisplay converts, so it must run before each conversion. The screen opens filled with
 * today's AD date and converts it at once.
 */
package com.rentevan.jokhana.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.rentevan.jokhana.AnalyticsTracker;
import com.rentevan.jokhana.Calendar.DateConstant;
import com.rentevan.jokhana.Calendar.DateConverter;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateConverterActivity extends BaseActivity {

    EditText edt_yy, edt_mm, edt_dd;
    TextView tv_result,tv_input;
    /**
     * Built by validateForm from the raw field text, joined with dashes exactly as typed and with
     * no padding added; convertAnddisplay reads it.
     */
    String date;
    /**
     * The two display lines returned by DateConstant.getDateInString for an AD-to-BS result.
     */
    String[] convertedDate;
    /**
     * Spinner selection, "AD" or "BS". It starts as AD to match the prefilled date that is
     * converted in onCreate.
     */
    String selectedItem = "AD";

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.sendScreen("DateConverterpage");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dateconverter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarwithDefault(toolbar);


        edt_yy = findViewById(R.id.edt_yy);
        edt_mm = findViewById(R.id.edt_mm);
        edt_dd = findViewById(R.id.edt_dd);

        // Get ToDay

        Calendar calendar = Calendar.getInstance();
        // Fills in today's AD date; Calendar months are zero-based, hence the +1 below.
        edt_yy.setText("" + calendar.get(Calendar.YEAR));

        edt_mm.setText(String.format("%02d", calendar.get(Calendar.MONTH) + 1));
        edt_dd.setText(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));

        tv_input = findViewById(R.id.tv_input);
        tv_result = findViewById(R.id.tv_result);

        // Converts the prefilled date before the spinner listener is attached, relying on the AD
        // default.
        if (validateForm()) {
            convertAnddisplay();
        }

        initializeGoogleAdd(true);

        Spinner spnrBsAd = findViewById(R.id.spnr_bs_ad);
        Button btnConvert = findViewById(R.id.btn_convert);
        spnrBsAd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changes only the direction and the button label; nothing is converted until the
                // button is pressed.
                selectedItem = (String) parent.getSelectedItem();
                if (selectedItem.equalsIgnoreCase("AD")) {
                    btnConvert.setText("CONVERT TO BS");

                } else {
                    btnConvert.setText("CONVERT TO AD");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    convertAnddisplay();
                }
            }
        });
    }

    public boolean validateForm() {
        String strYear, strMonth, strDay;
        // Reads the three fields, reports each problem on its own field, then builds date and has
        // SimpleDateFormat parse it. The year and month fields must hold digits for
        // Integer.valueOf.
        boolean valid;
        strYear = edt_yy.getText().toString();
        strMonth = edt_mm.getText().toString();
        strDay = edt_dd.getText().toString();
        valid = true;
        if (strYear.isEmpty()) {
            edt_yy.setError(getString(R.string.mesg_noyear));
            valid = false;
        } else {

            // Accepted years are 1943–2043 in AD and 2000–2100 in BS, the years the BS calendar
            // covers.
            if(selectedItem.equals("AD")){
                if (Integer.valueOf(strYear) > 2043 || Integer.valueOf(strYear) < 1943) {
                    edt_yy.setError(getString(R.string.mesg_noyear));
                    valid = false;
                }
            }
            if(selectedItem.equals("BS")){
                if (Integer.valueOf(strYear) > 2100 || Integer.valueOf(strYear) < 2000) {
                    edt_yy.setError(getString(R.string.mesg_noyear));
                    valid = false;
                }
            }

        }
        // Month must be between 1 and 12; the empty test comes first so Integer.valueOf never sees
        // blank text.
        if (strMonth.isEmpty() || Integer.valueOf(strMonth) < 1 || Integer.valueOf(strMonth) > 12) {
            edt_mm.setError(getString(R.string.mesg_nomonth));
            valid = false;
        }
        if (strDay.isEmpty()) {
            edt_dd.setError(getString(R.string.mesg_noday));

        }

        // Built whether or not the checks passed, so date always mirrors the current fields.
        date = "" + strYear + "-" + strMonth + "-" + strDay;

        if (valid) {

            try {
                // The parsed Date is only a final check and is discarded; parse returns a Date or
                // throws, and a throw marks the form invalid.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date d = sdf.parse(date);
                if (d != null) {
                    valid = true;

                } else {
                    valid = false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                valid = false;
            }
        }
        return valid;
    }

    /**
     * AD input goes through convertADToBS and then getDateInString, and the first two strings are
     * shown on two lines. BS input shows the string from convertBSToAD directly. The input text is
     * echoed in tv_input either way.
     */
    public void convertAnddisplay() {
        Utilities.trace("DateConverterActivity, date = " + date);
        DateConverter dateConverter = new DateConverter();
        if(selectedItem.equals("AD")){

            convertedDate = DateConstant.getDateInString(dateConverter.convertADToBS(date, "-"), false);
            tv_result.setText(convertedDate[0] + "\n" + convertedDate[1]);

        }else{

            tv_result.setText(dateConverter.convertBSToAD(date, "-"));
        }
        tv_input.setText(date);

    }

}
