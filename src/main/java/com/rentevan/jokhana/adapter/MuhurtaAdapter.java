/*
 * Shows a list of Muhurta entries as rows with a name, start time and end time, tinting each row
 * by the kind of period its name denotes. The language is fixed at construction and picks the
 * matching rule: English names are matched whole, Nepali names by first letter. Tapping a row
 * opens a dialog with a WebView that renders the HTML description stored for the entry's tag,
 * taken from the language map chosen at tap time. upDateMuhurtaAdapter swaps in a new list and
 * redraws every row.
 */
package com.rentevan.jokhana.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jokhana.R;
import com.rentevan.jokhana.model.Muhurta;
import com.rentevan.jokhana.utils.Preferences;
import com.rentevan.jokhana.utils.Utilities;

import java.util.List;
import java.util.Map;

public class MuhurtaAdapter extends RecyclerView.Adapter<MuhurtaAdapter.MyVieHolder>
{
    List<Muhurta>    muhurtaList;
    Activity      activity;
    LayoutInflater inflator;
    Preferences    pf;
    /**
     * Read once in the constructor, this decides how names are shown and coloured for the
     * adapter's lifetime.
     */
    Boolean isEng;

    public MuhurtaAdapter(Activity activity,List<Muhurta>muhurtaList)
    {
        this.muhurtaList = muhurtaList;
        this.activity = activity;
        inflator = LayoutInflater.from(activity);
        pf = new Preferences(activity);
        isEng = Utilities.isLanguageEnglish(activity);
    }

    @Override
    public MyVieHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflator.inflate(R.layout.row_muhurta, parent, false);
        return new MyVieHolder(view);
    }

    @Override
    public void onBindViewHolder(MyVieHolder holder, int position)
    {
        final Muhurta item = muhurtaList.get(position);
        holder.muhurta.setText(item.muhurta);

        if (isEng)
        {
            // Matching ignores case; a name other than these four sets no background in this
            // branch.
            switch (item.muhurta.toLowerCase())
            {
                case "kaal":
                    holder.itemView.setBackgroundColor(Color.LTGRAY);
                    break;
                case "amrit":
                    holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.h_green_200));
                    break;
                case "vighna":
                    holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.h_blue_200));
                    break;
                case "zero":
                    holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.h_red_200));
                    break;
            }
        }
        else
        {
            // A Nepali name of one character or less is shown as a fixed Devanagari label instead.
            // An all-blank name gets the same red tint as names starting with the last letter
            // checked below.
            holder.muhurta.setText((item.muhurta.length() > 1) ? item.muhurta : "शुन्य");

            Utilities.trace("Mu" + item.muhurta.length());
            // Only the first character decides the colour, checked in this order; a name starting
            // with any other letter sets no colour.
            if (item.muhurta.startsWith("क"))
            {
                holder.itemView.setBackgroundColor(Color.LTGRAY);
            }
            else if (item.muhurta.startsWith("अ"))
            {
                holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.h_green_200));
            }
            else if (item.muhurta.startsWith("व"))
            {
                holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.h_blue_200));
            }
            else if (item.muhurta.startsWith("श") || item.muhurta.trim().isEmpty())
            {
                holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.h_red_200));
            }
        }

        holder.starttime.setText(item.startTime);
        holder.endtime.setText(item.endTime);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                WebView wv = (WebView) LayoutInflater.from(activity).inflate(R.layout.simplewebview, null);

                // The language is read again at tap time, so the dialog text follows the current
                // setting even if it changed after the adapter was built.
                boolean isLanguageEnglish = Utilities.isLanguageEnglish(activity);
                Map<Integer, String> details = isLanguageEnglish ? Muhurta.MUHURAT_MAP_EN : Muhurta.MUHURAT_MAP_NP;

                // With a null base URL and the "text/html" type, the WebView renders the map's
                // string for this entry's tag as HTML.
                wv.loadDataWithBaseURL(null, details.get(item.tag), "text/html", "utf-8", null);

                builder.setView(wv);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }


    @Override
    public int getItemCount() {
        return muhurtaList.size();
    }

    /**
     * The adapter's current list is emptied in place before the new one replaces it, so the
     * argument must be a different list object or it would be cleared as well.
     */
    public void upDateMuhurtaAdapter(List<Muhurta> muhurtaList) {
        this.muhurtaList.clear();
        this.muhurtaList = muhurtaList;
        notifyDataSetChanged();
    }

    /**
     * Static holder that caches the three text views of a row.
     */
    public static class MyVieHolder extends RecyclerView.ViewHolder
    {
        TextView starttime,endtime,muhurta;

        public MyVieHolder(View view)
        {
            super(view);
            muhurta  = view.findViewById(R.id.tv_muhurat);
            starttime = view.findViewById(R.id.tv_starttime);
            endtime = view.findViewById(R.id.tv_endtime);
        }
    }
}
