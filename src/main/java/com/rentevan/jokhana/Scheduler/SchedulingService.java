/*
 * Runs on each alarm broadcast to post the daily notification when auto notification is enabled in
 * Preferences. With no stored rashi id it posts a generic morning message; otherwise it reads
 * today's type-1 row for that id from the language-specific table and posts the row's description.
 * onHandleIntent assigns the pref field before sendNotification reads it for the sound setting, so
 * sendNotification depends on that order. The wake lock taken by AlarmReceiver is released at the
 * end whether or not a notification was sent.
 */
package com.rentevan.jokhana.Scheduler;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.rentevan.jokhana.R;
import com.rentevan.jokhana.activities.MainActivity;
import com.rentevan.jokhana.activities.RashifalActivity;
import com.rentevan.jokhana.database.BaseDbHandler;
import com.rentevan.jokhana.model.Rashi;
import com.rentevan.jokhana.model.Rashifal;
import com.rentevan.jokhana.utils.Preferences;
import com.rentevan.jokhana.utils.Utilities;

import java.util.List;

import org.json.JSONArray;

public class SchedulingService extends IntentService {
    /**
     * Every notification uses this id, so each new daily message replaces the previous one instead
     * of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String TAG = "Scheduling";
    private NotificationManager mNotificationManager;
    Preferences pref;

    public SchedulingService() {
        super("SchedulingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        trace("started alarm notification");
        pref = new Preferences(getApplicationContext());
        String date = Utilities.getDate();

        Utilities.trace("SchedulingService, autoNotify = "+pref.getBoolPreferences(Preferences.AUTONOTIFICATION)+
        "  rashiId = "+pref.getPreferences(Preferences.RASHI_ID));
        if(pref.getBoolPreferences(Preferences.AUTONOTIFICATION)) {
            String rashiId = pref.getPreferences(Preferences.RASHI_ID);
            // With no stored RASHI_ID the generic message is shown, and tapping it opens
            // MainActivity rather than RashifalActivity.
            if(rashiId.isEmpty()){
                sendNotification(getString(R.string.mesg_todayrashifal), getString(R.string.mesg_morning_greeting), MainActivity.class);
            }else {
                try {
                    BaseDbHandler baseDbHandler = new BaseDbHandler(getApplicationContext());
                    // The table, and so the language of the text, follows the current app
                    // language; rows are filtered to type 1 and the date string from
                    // Utilities.getDate.
                    String tablename = Utilities.isLanguageEnglish(getApplicationContext()) ? "rashifalen" : "rashifalnp";
                    JSONArray data = baseDbHandler.runSQL("SELECT * FROM " + tablename + " WHERE type = 1 AND date = '" + date + "'");
                    // If there is no row for today, nothing is posted.
                    if (data.length() > 0) {
                        String rashiname;
                        // The row whose rashi_id is the stored RASHI_ID; none found throws and is
                        // swallowed.
                        List<Rashifal> list = Rashifal.fromJson(data);
                        // A non-numeric RASHI_ID makes parseInt throw, and the catch below
                        // swallows that too without posting anything.
                        int id = Integer.parseInt(rashiId), pos = 0;
                        while (list.get(pos).rashi_id != id) pos++;
                        Utilities.trace("Scheduling service, position = " + pos);
                        // The display name is looked up in Rashi.rashiMap by the id as a string,
                        // then resolved as a string resource.
                        rashiname = getString(Rashi.rashiMap.get("" + list.get(pos).rashi_id).rashiName);
                        trace("scheduling service, rashiName = " + rashiname + " date = " + date + "data = " + (list.get(pos).description));
                        sendNotification(getString(R.string.mesg_todayrashifal)+" ( "+rashiname+" ) ", list.get(pos).description, RashifalActivity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

            // Release the wake lock provided by the BroadcastReceiver.
            AlarmReceiver.completeWakefulIntent(intent);

    }


    private void trace(String errormesg) {
        System.out.println("Scheduling Service, errormesg = " + errormesg);
    }

    /**
     * Posts a notification that opens clazz with the extra page "0" when tapped; the body is the
     * content text and is also shown expanded through BigTextStyle.
     */
    private void sendNotification(String title, String bigText, Class<?> clazz) {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, clazz);
        intent.putExtra("page", "0");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity and
        // replaces its extras with these.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // A sound is added only when NOTIFICATION_SOUND is set.
        if (pref.getBoolPreferences(Preferences.NOTIFICATION_SOUND)) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        // Above KitKat the app drawable is used, on older versions the launcher icon.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            builder.setSmallIcon(R.drawable.jokhana);
        } else {
            builder.setSmallIcon(R.drawable.ic_launcher);
        }
        builder.setContentTitle(title)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(bigText)).setContentText(bigText);

        builder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
