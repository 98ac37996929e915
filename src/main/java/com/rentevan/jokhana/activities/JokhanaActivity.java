/*
 * Lists the jokhana questions stored in the local "jokhana" table and opens the detail screen for
 * the one tapped. onCreate reads the table, turns it into Jokhana items kept in the list field,
 * and hands them to JokhanaAdapter. A RecyclerItemClickListener reports taps back to this
 * activity, which finds the tapped item by its position in that same list.
 */
package com.rentevan.jokhana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jokhana.AnalyticsTracker;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.adapter.JokhanaAdapter;
import com.rentevan.jokhana.adapter.JokhanaDividerItemDecoration;
import com.rentevan.jokhana.adapter.RecyclerItemClickListener;
import com.rentevan.jokhana.database.BaseDbHandler;
import com.rentevan.jokhana.model.Jokhana;
import com.rentevan.jokhana.utils.Utilities;

import java.util.List;

import org.json.JSONArray;

public class JokhanaActivity extends BaseActivity implements RecyclerItemClickListener.OnItemClickListener {

    RecyclerView rv;
    /**
     * Backing list for both the adapter and onItemClick, so a tap position indexes it directly.
     */
    List<Jokhana> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jokhana);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarwithDefault(toolbar);
        setTitle(getResources().getString(R.string.mesg_title));
        rv = findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        BaseDbHandler handler = new BaseDbHandler(getApplicationContext());
        JSONArray jarr = handler.getDataInJSON("jokhana", null);
        list = Jokhana.fromJSON(jarr);
        Utilities.trace("JokhanaActivity ", "listSize = " + list.size());
        rv.setAdapter(new JokhanaAdapter(JokhanaActivity.this, list));
        // The activity itself is passed as the click callback, so taps arrive in onItemClick
        // below.
        rv.addOnItemTouchListener(new RecyclerItemClickListener(JokhanaActivity.this, rv, JokhanaActivity.this));
        rv.addItemDecoration(new JokhanaDividerItemDecoration(getApplicationContext()));
        rv.setHasFixedSize(true);
        AnalyticsTracker.sendEvent("Jokhana", "isviewing");
        initializeGoogleAdd(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The item's answers go along as ANSWERS and the question text in the current language as
        // QUESTION; JokhanaDetailActivity reads both extras.
        Intent intent = new Intent(getApplicationContext(), JokhanaDetailActivity.class).putExtra("ANSWERS", list.get(position).jarr).putExtra("QUESTION", (Utilities.isLanguageEnglish(getApplicationContext()) ? list.get(position).text_en : list.get(position).text_np));
        startActivity(intent);
    }

    /**
     * Long presses are received but do nothing.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

}
