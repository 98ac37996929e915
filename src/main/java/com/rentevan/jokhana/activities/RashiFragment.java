package com.rentevan.jokhana.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.database.BaseDbHandler;
import com.rentevan.jokhana.database.ServerRequestHandler;
import com.rentevan.jokhana.model.Rashi;
import com.rentevan.jokhana.model.Rashifal;
import com.rentevan.jokhana.utils.Preferences;
import com.rentevan.jokhana.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Shows the stored rashifal for the rashi in preferences. When fewer than twelve entries arrive, a
 * sync button is shown instead.
 */
public class RashiFragment extends Fragment {
    LinearLayout ll_rashidesc;
    TextView tv_title, tv_desc, tv_date;

    int rashi_type;
    int mRashiId = 1;
    Rashi mRashi = Rashi.rashiMap.get("" + mRashiId);
    Rashifal mRashifal;
    Button btn_syncData;

    FloatingActionButton shareBtn;
    List<Rashifal> rashifalList;
    ProgressDialog prgbar = null;

    private static final String TAG = "RashiFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rashidescription, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ll_rashidesc = getView().findViewById(R.id.ll_rashidesc);
        tv_title = getView().findViewById(R.id.tv_title);
        tv_desc = getView().findViewById(R.id.tv_desc);
        tv_date = getView().findViewById(R.id.tv_date);
        btn_syncData = getView().findViewById(R.id.btn_syncdata);

        try {
            // An empty or non-numeric stored id throws here. The catch skips the icon and title,
            // and leaves mRashiId at 1 and mRashi at its rashi.
            mRashiId = Integer.parseInt(new Preferences(getActivity()).getPreferences(Preferences.RASHI_ID));
            Utilities.trace(TAG + " :: rashiId = " + mRashiId);

            // rashiMap is keyed by string, so the int id is concatenated with "".
            mRashi = Rashi.rashiMap.get("" + mRashiId);

            ImageView iv_icon = getView().findViewById(R.id.iv_icon);
            iv_icon.setImageResource(mRashi.rashiLogo);
            tv_title.setText(getString(mRashi.rashiName));

        } catch (Exception e) {
            e.printStackTrace();
        }

        shareBtn = getView().findViewById(R.id.fabshareBtn);

        try {
            // The "RASHI" argument must be a JSON array string. If it is missing or malformed, the
            // catch skips all setup below, including the button and share wiring.
            JSONArray lists = new JSONArray(this.getArguments().getString("RASHI"));
            Utilities.trace("RashiFragment", "rashi = " + lists.toString());
            rashi_type = this.getArguments().getInt("RASHI_TYPE", 0);

            rashifalList = new ArrayList<>();
            rashifalList.addAll(Rashifal.fromJson(lists));
            // Fewer than twelve entries is treated as an incomplete set, so sync is offered
            // instead of showing a description.
            if (rashifalList.size() < 12) {
                tv_date.setVisibility(View.GONE);
                shareBtn.setVisibility(View.GONE);
                btn_syncData.setVisibility(View.VISIBLE);
                btn_syncData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ServerRequestHandler.isNetworkConnected(getActivity())) {
                            new AsyncTask<Void, Void, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    showProgressDialog();
                                }

                                @Override
                                protected String doInBackground(Void... voids) {
                                    // The language segment ("en"/"np") must match the table chosen
                                    // in onPostExecute, or rows are saved under the other
                                    // language.
                                    String url = "http://rashifal-api.example/apis/getAllRashifals/0/12/" + (Utilities.isLanguageEnglish(getActivity()) ? "en" : "np") + "/daily/" + Utilities.getDate();
                                    Utilities.trace(TAG + " :: getRashi InCase Of null From api url = " + url);
                                    ServerRequestHandler sh = new ServerRequestHandler(getActivity());
                                    return sh.httpGetData(url);
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    super.onPostExecute(s);

                                    hideProgressDialog();
                                    try {
                                        JSONArray jsonArray = new JSONArray(s);
                                        // On an empty reply the list is untouched and the sync
                                        // button stays visible for another try.
                                        if (jsonArray.length() == 0) {
                                            Toast.makeText(getActivity(), getActivity().getString(R.string.mesg_nodata), Toast.LENGTH_SHORT).show();
                                        } else {
                                            BaseDbHandler db = new BaseDbHandler(getActivity());
                                            String table = Utilities.isLanguageEnglish(getActivity()) ? "rashifalen" : "rashifalnp";
                                            // The list is cleared only after a non-empty reply, so
                                            // a failed sync keeps earlier entries.
                                            rashifalList.clear();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // Upsert by id: rows already stored are updated and
                                                // new ones inserted.
                                                if (db.existData(table, "id", jsonArray.optJSONObject(i).optString("id"))) {
                                                    db.updateData(table, new String[]{"id"}, new String[]{jsonArray.optJSONObject(i).optString("id")}, jsonArray.optJSONObject(i));
                                                } else {
                                                    db.saveData(table, jsonArray.optJSONObject(i));
                                                }
                                                rashifalList.add(new Rashifal(jsonArray.optJSONObject(i)));
                                            }

                                            publishTheRashifal();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.mesg_nodata), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();

                            // Runs right after execute, before any reply. publishTheRashifal later
                            // replaces this text.
                            tv_desc.setText(getString(R.string.mesg_data_syncing));

                        } else {
                            tv_desc.setText(getString(R.string.mesg_no_internet));
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.mesg_no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                publishTheRashifal();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the entry whose rashi_id equals mRashiId and wires sharing to that entry.
     */
    private void publishTheRashifal() {
        btn_syncData.setVisibility(View.GONE);
        shareBtn.setVisibility(View.VISIBLE);
        tv_desc.setVisibility(View.VISIBLE);
        int index = 0;

        Utilities.trace(TAG + ", rashifalListsize = " + rashifalList.size() + " rashiId = " + mRashiId);
        // If no entry matches, or the list is empty, index ends at size and get(index) below
        // throws. Both callers catch it.
        for (index = 0; index < rashifalList.size(); index++) {
            Utilities.trace(TAG + ", RashiId = " + rashifalList.get(index).rashi_id);
            if (rashifalList.get(index).rashi_id == mRashiId) {
                Utilities.trace(TAG + ", matchedRashiId = " + rashifalList.get(index).rashi_id);
                break;
            }
        }
        Utilities.trace(TAG + ", rashiDesc = " + rashifalList.get(index).description);
        tv_desc.setText(rashifalList.get(index).description);
        tv_date.setText(Utilities.isLanguageEnglish(getActivity()) ? rashifalList.get(index).date_eng : rashifalList.get(index).date_np);

        // Copied into a final variable for the anonymous listener. The list is read at click time,
        // so a later sync that refills it changes what this index points at.
        final int finalIndex = index;
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(Utilities.getDefaultShareIntent(getString(mRashi.rashiName), rashifalList.get(finalIndex).description));
            }
        });
    }

    private void showProgressDialog() {
        // Created once and reused across syncs, so repeated taps do not stack dialogs.
        if (prgbar == null) {
            prgbar = new ProgressDialog(getActivity());
            prgbar.setMessage(getActivity().getResources().getString(R.string.mesg_data_syncing));
        }
        prgbar.show();
    }

    private void hideProgressDialog() {
        // Dismiss only when showing; a reply arriving after a dismiss does nothing here.
        if (prgbar != null && prgbar.isShowing())
            prgbar.dismiss();
    }
}
