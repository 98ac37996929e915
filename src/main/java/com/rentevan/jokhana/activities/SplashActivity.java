/*
 * Shows the launch screen, makes sure the bundled database is in place, and then hands off to the
 * main screen in the chosen language. onCreate schedules the alarm once and starts the background
 * database copy. It then either shows the language buttons on first run or waits two seconds. Both
 * paths end in openActivity, which waits on the copy task held in dbCopy, applies the stored
 * language as the app locale, starts MainActivity and finishes this screen.
 */
package com.rentevan.jokhana.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rentevan.jokhana.R;
import com.rentevan.jokhana.Scheduler.AlarmReceiver;
import com.rentevan.jokhana.database.BaseDbHandler;
import com.rentevan.jokhana.utils.Preferences;
import com.rentevan.jokhana.utils.Utilities;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class SplashActivity extends Activity implements View.OnClickListener
{
    LinearLayout ll_lang;
    Preferences pref;
    ProgressBar prgBar;
    /**
     * Handle to the running copy task. openActivity calls get() on it, so copyDb must have run
     * before any path reaches openActivity.
     */
    AsyncTask dbCopy;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //---------- H I D E -- T I T L E -- B A R ---------
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        pref = new Preferences(getApplicationContext());
        prgBar = findViewById(R.id.progressBar);
        prgBar.setVisibility(View.GONE);

        ll_lang = findViewById(R.id.ll_language);
        ll_lang.setVisibility(View.GONE);

        // The ALARM flag means the alarm is scheduled only on a launch where the flag is still
        // false; every later launch skips it.
        if (!pref.getBoolPreferences(Preferences.ALARM))
        {
            new AlarmReceiver().setAlarm(getApplicationContext());
            pref.setBoolPreferences(Preferences.ALARM, true);
        }

        // The copy runs on a background thread, and openActivity waits for it to finish.
        copyDb();

        // On first run the language buttons are shown and the flag is cleared at once, so even if
        // the user leaves without choosing, the next launch takes the timed path.
        if (pref.getBoolPreferences(Preferences.FirstTime))
        {
            prgBar.setVisibility(View.GONE);
            ll_lang.setVisibility(View.VISIBLE);

            Button btnEnglish = findViewById(R.id.btn_eng);
            Button btnNepali = findViewById(R.id.btn_nep);

            btnEnglish.setOnClickListener(this);
            btnNepali.setOnClickListener(this);

            pref.setBoolPreferences(Preferences.FirstTime, false);

        }
        else
        {
            // Returning users see the splash for 2000 ms before moving on.
            new Handler().postDelayed(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            openActivity();
                        }
                    },
                    2000);

        }


    }

    private void copyDb()
    {
        AsyncTask task = new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] params)
            {
                BaseDbHandler dbHandler = new BaseDbHandler(SplashActivity.this);
                try
                {
                    // The bundled database is only copied when no data is present yet
                    JSONArray jsonArray = dbHandler.getDataInJSON("rashifalnp");
                    // If the lookup itself throws, the outer catch skips the copy as well, so
                    // nothing is written.
                    if (jsonArray.length() > 0)
                    {
                        return null;
                    }
                    // The asset is streamed over the file at the app's database path in 8192-byte
                    // chunks; read returns -1 at the end of the stream, which ends the loop.
                    InputStream db_input = getAssets().open("jokhana");
                    String db_path = getDatabasePath("jokhana").getPath();

                    OutputStream outputStream = new FileOutputStream(db_path);

                    byte[] buffer = new byte[8192];
                    int len;
                    while((len = db_input.read(buffer)) > 0)
                    {
                        outputStream.write(buffer, 0, len);
                    }

                    // Close failures are only logged; by this point the copied bytes have already
                    // been written.
                    try
                    {
                        outputStream.flush();
                        outputStream.close();
                        db_input.close();
                    }
                    catch (Exception eX)
                    {
                        eX.printStackTrace();
                    }
                }
                catch(Exception e)
                {
                    // Any failure while checking or copying is logged and swallowed, so
                    // doInBackground finishes normally with null.
                    e.printStackTrace();
                }

                return null;
            }
        };

        dbCopy = task.execute();
    }

    public void openActivity()
    {
        // If waiting fails, the exception is logged and the launch goes ahead anyway.
        try
        {
            // The home screen reads the database, so the copy must be complete first
            dbCopy.get();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Nepali is the default; only an English setting switches the locale to "en".
        String lang = "np";

        if (Utilities.isLanguageEnglish(this))
        {
            lang = "en";
        }

        // Setting both the default locale and the base context configuration before starting
        // MainActivity lets the next screen load its resources in that language.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources()
                .updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    @Override
    public void onClick(View view)
    {
        // Only the two language buttons store a choice; any other view id opens the main screen
        // with whatever language is already stored.
        switch (view.getId())
        {
            case R.id.btn_eng:
                pref.setPreferences(Preferences.LANGUAGE, "en");
                break;
            case R.id.btn_nep:
                pref.setPreferences(Preferences.LANGUAGE, "np");
                break;
        }

        openActivity();
    }

    /**
     * Copies the app's internal jokhana database file to the root of external storage when that
     * location is writable, moving the whole file in one channel transfer. If the file is absent
     * nothing happens, and any exception is dropped silently.
     */
    private void extractDb()
    {
        try
        {
            File sdcard   = Environment.getExternalStorageDirectory();
            File data     = Environment.getDataDirectory();

            if (sdcard.canWrite())
            {
                String            currentDBPath = "/data/" + getPackageName() + "/databases/jokhana";
                String            backupDBPath  = "jokhana";
                File              currentDB     = new File(data, currentDBPath);
                File              backupDB      = new File(sdcard, backupDBPath);

                if (currentDB.exists())
                {
                    Log.d("Splash Activity", "writing from " + currentDBPath + " to " + backupDB.getPath());
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        }
        catch (Exception e) {
        }
    }

}
