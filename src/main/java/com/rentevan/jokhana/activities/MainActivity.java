/*
 * Builds the home list from HomeItem.getHomeItemList, in the language stored when the screen is
 * created, and opens each row's activity when that row is tapped. The options menu comes from two
 * parallel arrays, and a menu item's id selects its screen. Each onCreate also starts the table
 * sync, and while g_place is empty it tries to store the location. When that attempt fails without
 * the permission, it asks for the permission and tries again in onRequestPermissionsResult.
 */
package com.rentevan.jokhana.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.rentevan.jokhana.CurrencyConverterActivity;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.adapter.JokhanaDividerItemDecoration;
import com.rentevan.jokhana.database.DataUpdate;
import com.rentevan.jokhana.model.HomeItem;
import com.rentevan.jokhana.rahukal.RahuKalActivity;
import com.rentevan.jokhana.userquery.QuestionAnswerActivity;
import com.rentevan.jokhana.utils.Preferences;
import com.rentevan.jokhana.utils.Utilities;

import java.util.List;

/**
 * Home screen: the HomeItem entries as a list, the other screens in the options menu, and the
 * background sync of the tables started on opening. While no place is stored, opening it also
 * stores the device's location for rahu kaal and muhurta, asking for the permission first.
 */
public class MainActivity extends BaseActivity {

    /** Menu titles and the screens they open, in menu order; the item id is the index. */
    private static final int[] MENU_TITLES = {R.string.date_converter, R.string.parba, R.string.rashimathcing,
            R.string.allnews, R.string.forex, R.string.appointment, R.string.rahu_kaal,
            R.string.questions_answers, R.string.information, R.string.disclaimer};
    /**
     * Must keep the same length and order as MENU_TITLES. For example, menu id 6 opens
     * RahuKalActivity. A title that has no screen at its index falls through to super in
     * onOptionsItemSelected.
     */
    private static final Class<?>[] MENU_SCREENS = {DateConverterActivity.class, FestivalActivity.class,
            RashiMatchingActivity.class, AllNewsActivity.class, CurrencyConverterActivity.class,
            AppointmentActivity.class, RahuKalActivity.class, QuestionAnswerActivity.class,
            InfoActivity.class, AboutusActivity.class};

    /**
     * Filled once in onCreate. Both getItemCount and onBindViewHolder read it by position, so the
     * rows and the item count always come from the same list.
     */
    List<HomeItem> homeItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(getString(R.string.app_name));

        homeItems = new HomeItem(Utilities.isLanguageEnglish(this)).getHomeItemList();
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new JokhanaDividerItemDecoration(this));
        rv.setAdapter(new RecyclerView.Adapter<HomeViewHolder>() {
            @Override
            public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView attaches the row itself. The parent
                // is still passed so the row's layout params are resolved against the list.
                return new HomeViewHolder(LayoutInflater.from(MainActivity.this).inflate(R.layout.row_home, parent, false));
            }

            @Override
            public void onBindViewHolder(HomeViewHolder holder, int position) {
                final HomeItem item = homeItems.get(position);
                holder.icon.setImageResource(item.icon_id);
                holder.title.setText(item.title);
                holder.detail.setText(item.detail);
                // Set again on every bind because holders are recycled. The final item captured
                // here makes the tap open the row now shown, not the row the holder showed before.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, item.activity);
                        // Only rows with params send the "url" and "title" extras, which are the
                        // extras SimpleWebView reads. Other rows open their screen with no extras.
                        if (item.params != null) {
                            intent.putExtra("url", item.params).putExtra("title", getString(item.title));
                        }
                        runActvity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return homeItems.size();
            }
        });

        // The application context outlives this screen, so the sync is not tied to the activity.
        new DataUpdate(getApplicationContext(), false).startBackgroundSync();

        // Short-circuit order matters. The permission is asked for only when no place is stored,
        // storeLocation has already failed and coarse permission is missing. With permission
        // granted but no last known location, nothing is asked and the attempt repeats on the next
        // onCreate. g_place also stays empty when the Geocoder names no locality, so the attempt
        // then repeats too.
        if (new Preferences(this).getPreferences("g_place").isEmpty() && !Utilities.storeLocation(this)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and results are ignored. storeLocation does its own permission check,
        // so after a denial it stores nothing and returns false.
        Utilities.storeLocation(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU_TITLES.length; i++) {
            // Group 0, with both the id and the order set to i, so the id is the index into
            // MENU_SCREENS.
            menu.add(0, i, i, MENU_TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Ids outside the array, such as the toolbar's home item, go to super.
        if (id >= 0 && id < MENU_SCREENS.length) {
            Intent intent = new Intent(this, MENU_SCREENS[id]);
            // Only the questions screen gets the signed-in user's uid, as the extra "user".
            if (MENU_SCREENS[id] == QuestionAnswerActivity.class) {
                intent.putExtra("user", FirebaseAuth.getInstance().getCurrentUser().getUid());
            }
            runActvity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    static class HomeViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title, detail;

        HomeViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            title = view.findViewById(R.id.tv_title);
            detail = view.findViewById(R.id.tv_detail);
        }
    }
}
