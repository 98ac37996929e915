/*
 * Shows the festivals stored in the local "festival" table as a scrolling list, with a banner and
 * a year spinner at the top. onCreate reads the table once into the raw JSON array and a Festival
 * list built from it. The inner adapter takes the row count from the array's length and each row's
 * content from the list. Picking a year in the header spinner stores it in the shared date field
 * and rebinds every row, so each festival shows its date that starts with that year. Each row also
 * has its own expanded flag, which decides whether a long description is cut short.
 */
package com.rentevan.jokhana.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jokhana.AnalyticsTracker;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.database.BaseDbHandler;
import com.rentevan.jokhana.model.Festival;
import com.rentevan.jokhana.utils.Utilities;

import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class FestivalActivity extends BaseActivity {


    RecyclerView rv;
    boolean isLanguageEnglish;
    /**
     * Raw rows of the festival table; only its length is used, both for getItemCount and for
     * showing the no-data message.
     */
    JSONArray jarr;
    List<Festival> festivalList;
    FestivalAdapter adapter;
    /**
     * Year picked in the header spinner, compared against the first four characters of each
     * festival date; while it is empty no date matches, so rows show no date until a selection
     * arrives.
     */
    String date = "";
    private String TAG = FestivalActivity.class.getSimpleName();

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.sendScreen("Festival page");//For google analytics : Page wise record
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_recylerview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarwithDefault(toolbar);
        getSupportActionBar().setTitle(getString(R.string.parba));
        rv = findViewById(R.id.rv);
        isLanguageEnglish = Utilities.isLanguageEnglish(this);
        // Reads the whole festival table with no filter; festivalList is then built from this same
        // array.
        jarr = new BaseDbHandler(this).getDataInJSON("festival", null);
        festivalList = Festival.fromJSON(jarr);
        Utilities.trace(TAG, "saved Festival size = " + festivalList.size());
        // The adapter is created only after festivalList is filled, because its constructor sizes
        // the expanded flags from that list.
        adapter = new FestivalAdapter();
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv.setAdapter(adapter);
        rv.setHasFixedSize(true);
        // An empty table gives zero items, so without this message the screen would be blank.
        if (jarr.length() == 0) {
            findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
        }
        initializeGoogleAdd(true);
    }


    /**
     * Holds the banner image and the year spinner shown at position 0.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        Spinner spnr_date;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            spnr_date = itemView.findViewById(R.id.spnr_date);
        }
    }

    /**
     * Views of one festival row: name, matched date, description and the expand arrow.
     */
    class FestivalViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_description, tv_date;
        ImageView iv_expand;

        public FestivalViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_description = itemView.findViewById(R.id.tv_desc);
            iv_expand = itemView.findViewById(R.id.iv_expand);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }


    class FestivalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * One expanded flag per festival, indexed like festivalList (row position minus one); all
         * start collapsed.
         */
        boolean[] isExpanded;

        public FestivalAdapter() {
            isExpanded = new boolean[festivalList.size()];
            Arrays.fill(isExpanded, false);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;
            LayoutInflater inflater = getLayoutInflater();
            // getItemViewType returns the position itself, so only position 0 has type 0 and gets
            // the header layout; every other position inflates a festival row.
            if (viewType == 0) {
                holder = new HeaderViewHolder(inflater.inflate(R.layout.row_image, parent, false));
            } else {
                holder = new FestivalViewHolder(inflater.inflate(R.layout.row_festival, parent, false));
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof FestivalViewHolder) {
                // Position 0 is the header, so festival rows start at position 1.
                final int index = position - 1;
                final Festival festival = festivalList.get(index);
                final FestivalViewHolder festivalViewHolder = ((FestivalViewHolder) holder);
                festivalViewHolder.tv_name.setText(isLanguageEnglish ? festival.name : festival.name_np);
                // A festival with no date in the picked year shows none.
                festivalViewHolder.tv_date.setText("");
                // dates holds comma-separated entries; each entry whose first four characters
                // equal the picked year replaces the text, so the last match wins. Example: dates
                // "2080-05-10,2081-04-28" with date "2081" shows "2081-04-28".
                StringTokenizer st = new StringTokenizer(festival.dates, ",");
                while (st.hasMoreTokens()) {
                    String mDate = st.nextToken();
                    Utilities.trace("FestivalActivity, mDate = " + mDate + " date = " + date);
                    if (mDate.substring(0, 4).equals(date)) {
                        festivalViewHolder.tv_date.setText(mDate);
                    }
                }

                String description;
                if (isLanguageEnglish) {
                    description = festival.description;
                } else {
                    description = festival.description_np;
                }
                // Tags are stripped with a regex before measuring, so the 80-character cut counts
                // only visible text: a collapsed 120-character description shows its first 80
                // characters plus "...". An empty description leaves the view's text unchanged.
                if (!description.isEmpty()) {
                    description = description.replaceAll("\\<[^>]*>", "");
                    String showing_text = (description.length() > 80 && !isExpanded[index]) ? description.substring(0, 80) + "..." : description;
                    festivalViewHolder.tv_description.setText(showing_text);
                }


                festivalViewHolder.iv_expand.setImageResource(isExpanded[index] ? R.mipmap.ic_keyboard_arrow_up_white_24dp : R.mipmap.ic_keyboard_arrow_down_white_24dp);
                festivalViewHolder.iv_expand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is kept per festival. Rebinding just this row swaps the
                        // arrow icon and the shown text.
                        isExpanded[index] = !(isExpanded[index]);
                        notifyItemChanged(position);
                    }
                });

            } else {
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // The banner follows the language setting read at bind time.
                headerViewHolder.iv.setImageResource(Utilities.isLanguageEnglish(getApplicationContext()) ? R.drawable.banner_festival_en : R.drawable.banner_festival);
                // A new listener is set each time the header binds. Selecting a year rebinds every
                // row, since each row's shown date depends on it.
                headerViewHolder.spnr_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        date = (String) parent.getSelectedItem();
                        Utilities.trace("FestivalActivity, date = " + date);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // One row per festival after the header; an empty table shows no header either.
            return jarr.length() == 0 ? 0 : jarr.length() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own type value; onCreateViewHolder only tells type 0 apart
            // from the rest.
            return position;
        }
    }
}
