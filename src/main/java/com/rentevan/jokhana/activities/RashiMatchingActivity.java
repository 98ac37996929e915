package com.rentevan.jokhana.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jokhana.AnalyticsTracker;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.database.BaseDbHandler;
import com.rentevan.jokhana.model.Rashi;
import com.rentevan.jokhana.utils.Preferences;
import com.rentevan.jokhana.utils.RashiChooserDialog;
import com.rentevan.jokhana.utils.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its responsible for rashimatching
 */
@SuppressWarnings("deprecation")
public class RashiMatchingActivity extends BaseActivity {

    BaseDbHandler dh;
    JSONArray jsonArray = null;
    RashiMatchingAdapter adapter;
    private static final String TAG = "RashiMatchingActivity";

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.sendScreen("Rashimatching page");
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rashimatching);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarwithDefault(toolbar);

        dh = new BaseDbHandler(getApplicationContext());

        // An empty stored id falls back to "1", so the query always has a key.
        String id = new Preferences(RashiMatchingActivity.this).getPreferences(Preferences.RASHI_ID);
        if (id.isEmpty())
            id = "1";

        // The adapter reads this field directly, so reassigning it and then notifying is enough to
        // refresh the list.
        jsonArray = dh.getDataFromFields("rashifalmatching", new String[]{"rashi_id"}, new String[]{id}, null, null);
        Utilities.trace(TAG, "rashi_id = " + id + " MatchedData size = " + jsonArray.length());

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new RashiMatchingAdapter();
        rv.setAdapter(adapter);
        rv.setHasFixedSize(true);

        getSupportActionBar().setTitle(getString(R.string.rashimathcing));

        initializeGoogleAdd(true);
    }

    private int MENU_EDIT = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item id MENU_EDIT is what onOptionsItemSelected matches to open the chooser.
        menu.add(0, MENU_EDIT, 0, "Send").setIcon(R.mipmap.ic_mode_edit_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_EDIT) {
            RashiChooserDialog rd = new RashiChooserDialog();
            rd.in(Utilities.getRashiList(), RashiChooserDialog.TYPE.GRIDVIEW);
            rd.setRashiSelectedListner(new RashiChooserDialog.OnRashiSelectionListener() {
                @Override
                public void onRashiSelected(String id) {
                    // Persisting the choice makes RashiFragment and the next start of this screen
                    // use the new id.
                    Preferences p = new Preferences(getApplication());
                    p.setPreferences(Preferences.RASHI_ID, id);

                    jsonArray = dh.getDataFromFields("rashifalmatching", new String[]{"rashi_id"}, new String[]{id}, null, null);

                    // The whole array is replaced, so a full notify is used instead of ranged
                    // updates.
                    adapter.notifyDataSetChanged();
                }
            });
            rd.show(getSupportFragmentManager(), "RashiDialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Position 0 is a header and positions 1..n map to rows 0..n-1. With no rows, only the header
     * is counted.
     */
    class RashiMatchingAdapter extends RecyclerView.Adapter<MViewHolder> {

        int TYPE_HEADER = 0;
        int TYPE_ITEM = 1;

        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return TYPE_HEADER;

            return TYPE_ITEM;
        }

        @Override
        public MViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if (i == TYPE_HEADER)
                return new HeaderViewHolder(getLayoutInflater().inflate(R.layout.row_rashimatching_header, viewGroup, false));
            else
                return new ItemViewHolder(getLayoutInflater().inflate(R.layout.row_rashifal, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(MViewHolder mViewHolder, int i) {
            try {
                if (mViewHolder instanceof HeaderViewHolder) {
                    // The header reads rashi_id from the first row; every row shares it because of
                    // the query. With no rows this throws, and the header stays unbound.
                    String id = jsonArray.getJSONObject(i).optString("rashi_id");
                    Utilities.trace(TAG, "header id =" + id);
                    ((HeaderViewHolder) mViewHolder).tv_title.setText(getString(Rashi.rashiMap.get(id).rashiName) + " \u0930 \u0905\u0928\u094d\u092f \u0930\u093e\u0936\u093f \u092c\u093f\u091a \u0915\u094b \u0938\u092e\u094d\u0928\u094d\u092c\u0928\u094d\u0927\u0964");
                    ((HeaderViewHolder) mViewHolder).iv_rashi.setImageResource(Rashi.rashiMap.get(id).rashiLogo);
                } else {
                    // Shifted by one because position 0 is taken by the header.
                    JSONObject jsonObject = jsonArray.getJSONObject(i - 1);

                    // rashi_next names the other rashi in the pair. A key missing from rashiMap
                    // gives null, and the resulting exception is caught.
                    Rashi rashi = Rashi.rashiMap.get(jsonObject.optString("rashi_next"));
                    ((ItemViewHolder) mViewHolder).iv_rashi.setImageResource(rashi.rashiLogo);
                    ((ItemViewHolder) mViewHolder).tv_rashiName.setText(getString(rashi.rashiName));
                    ((ItemViewHolder) mViewHolder).tv_rashiDesc.setText(jsonObject.optString("description"));
                }
            } catch (Exception e) {
                // After a caught failure the holder keeps whatever a previous bind put in it.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The extra one is the header row.
            return jsonArray.length() + 1;
        }
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        public MViewHolder(View v) {
            super(v);
        }
    }

    class HeaderViewHolder extends MViewHolder {
        TextView tv_title;
        ImageView iv_rashi;

        public HeaderViewHolder(View v) {
            super(v);
            tv_title = v.findViewById(R.id.tv_title);
            iv_rashi = v.findViewById(R.id.iv_rashi);
        }

    }

    class ItemViewHolder extends MViewHolder {

        ImageView iv_rashi;
        TextView tv_rashiName, tv_rashiDesc;

        public ItemViewHolder(View v) {
            super(v);
            iv_rashi = v.findViewById(R.id.iv_rashi);
            tv_rashiName = v.findViewById(R.id.tv_rashititle);
            tv_rashiDesc = v.findViewById(R.id.tv_rashidesc);

        }
    }
}
