/*
 * Supplies grid cells for a list of strings, passing the list and the row_jokhana_detail layout to
 * ArrayAdapter.
 */
package com.rentevan.jokhana.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.rentevan.jokhana.R;

import java.util.List;

class GridAdapter extends ArrayAdapter<String> {


    LayoutInflater inflater;

    /**
     * The inflater is taken once from the given context and reused for every cell that is not
     * recycled.
     */
    public GridAdapter(Context context, List<String> resource) {
        super(context, R.layout.row_jokhana_detail, resource);
        inflater = LayoutInflater.from(context);
    }


    // Inflate a new row view unless a recycled one is supplied
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_jokhana_detail, parent, false);
        }
        return convertView;
    }
}
