/*
 * Binds a list of Jokhana items to single-text rows and keeps one row marked as selected. The
 * language is read once in the constructor, so every row shows either the English or the Nepali
 * text of its item. Tapping a row moves the selection: the view holder's click listener updates
 * the adapter's selectedPos and asks the adapter to redraw the old and new rows.
 */
package com.rentevan.jokhana.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jokhana.R;
import com.rentevan.jokhana.model.Jokhana;
import com.rentevan.jokhana.utils.Preferences;
import com.rentevan.jokhana.utils.Utilities;

import java.util.List;

public class JokhanaAdapter extends RecyclerView.Adapter<JokhanaAdapter.MyViewHolder> {


    List<Jokhana> list = null;
    LayoutInflater inflater;
    Preferences pref;
    Context context;
    boolean isLanguageEnglish;

    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    private int selectedPos = 0;

    public JokhanaAdapter(Context context, List<Jokhana> list)
    {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;

        pref = new Preferences(this.context);
        // Cached here, so a language change takes effect only in a newly created adapter.
        isLanguageEnglish = Utilities.isLanguageEnglish(context);

        // The list must be non-null here because its size is logged.
        Utilities.trace("JokhanaAdapter", "listsize = " + this.list.size());
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.row_simpletext, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        if (isLanguageEnglish)
        {
            Utilities.trace("JokhanaAdapter", "isEnglish");
            holder.title.setText(list.get(position).text_en);
        }
        else
        {
            Utilities.trace("JokhanaAdapter", "isnepali, text = " + list.get(position).text_np);
            holder.title.setText(list.get(position).text_np);
        }

        // Setting selected on every bind, true or false, clears the state from recycled views that
        // were selected at another position.
        holder.itemView.setSelected(selectedPos == position);
    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public MyViewHolder(View view)
        {
            super(view);
            title  = view.findViewById(R.id.txt_simple);

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Updating old as well as new positions
                    notifyItemChanged(selectedPos);
                    // getLayoutPosition gives the row's current position in the layout, which is
                    // the value onBindViewHolder compares against.
                    selectedPos = getLayoutPosition();
                    notifyItemChanged(selectedPos);
                }
            });

        }
    }
}
