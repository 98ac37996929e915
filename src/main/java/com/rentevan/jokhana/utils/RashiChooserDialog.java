/*
 * Shows a dialog that lists Rashi entries, either as one column of text rows or as a three-column
 * grid of image plus name, and reports the id of the tapped entry to a listener. Callers set it up
 * before it is shown, through one of the in() overloads, which store the title, list and layout
 * type, and optionally through setRashiSelectedListner. onCreateDialog then reads those fields to
 * build an AlertDialog around a RecyclerView whose inline adapter binds each Rashi. A tap closes
 * the dialog first and then calls the listener.
 */
package com.rentevan.jokhana.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jokhana.R;
import com.rentevan.jokhana.model.Rashi;

import java.util.List;

public class RashiChooserDialog extends DialogFragment {

    /**
     * Receives the rashiId of the tapped entry, and only when a listener was set.
     */
    public interface OnRashiSelectionListener {
        void onRashiSelected(String rashiId);
    }

    public enum TYPE {LISTVIEW, GRIDVIEW}

    /**
     * These fields are filled only by in() and setRashiSelectedListner; nothing saves them in
     * arguments or instance state.
     */
    TYPE type;
    String title;
    List<Rashi> rashiList;
    OnRashiSelectionListener listener = null;

    public RashiChooserDialog() {
    }

    /**
     * Uses an empty title, which makes the dialog show the mesg_selectrashi string, and the list
     * layout.
     */
    public RashiChooserDialog in(List<Rashi> data) {
        return in("", data, TYPE.LISTVIEW);
    }

    public RashiChooserDialog in(List<Rashi> data, TYPE t) {
        return in("", data, t);
    }

    /**
     * Keeps a reference to data rather than a copy. The title must not be null, because
     * onCreateDialog calls isEmpty on it.
     */
    public RashiChooserDialog in(String title, List<Rashi> data, TYPE t) {
        type = t;
        this.title = title;
        rashiList = data;
        return this;
    }

    public RashiChooserDialog setRashiSelectedListner(OnRashiSelectionListener l) {
        listener = l;
        return this;
    }

    /**
     * A dialog that the system recreates, after a rotation or a restore, has lost the list, type
     * and listener that only in() and setRashiSelectedListner set, so it closes; the screen can
     * open it again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rashiList == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCanceledOnTouchOutside(true);

        View dialogLayout =
                LayoutInflater.from(getActivity()).inflate(R.layout.fragment_rashichooser, null);
        ((TextView) dialogLayout
                .findViewById(R.id.tv_title)).setText(title.isEmpty() ? getActivity().getString(R.string.mesg_selectrashi) : title);

        RecyclerView rv = dialogLayout.findViewById(R.id.rv);
        // GRIDVIEW gives three columns. Any other type gives a one-column grid, which behaves as a
        // vertical list.
        rv.setLayoutManager(new GridLayoutManager(getActivity(),
                type == TYPE.GRIDVIEW ? 3 : 1
        ));
        rv.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View view;
                // The layout chosen here must match onBindViewHolder, which casts the list row
                // root straight to TextView but looks up iv_image and tv_rashiname inside grid
                // items.
                if (type == TYPE.LISTVIEW) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.simpletextview, null);

                } else {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.item_rashichooser_grid, null);
                }
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new MViewholder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, final int position) {
                final Rashi rashi = rashiList.get(position);
                if (type == TYPE.LISTVIEW) {
                    TextView textView = (TextView) h.itemView;
                    // initials and rashiName are string resource ids. A row reads "Name  - ( X )"
                    // when initials resolves to "X", and just "Name" when it resolves to an empty
                    // string.
                    String initials = getString(rashi.initials);
                    textView.setText(getString(rashi.rashiName) + (initials.isEmpty() ? "" : "  - ( " + initials + " )"));
                } else {
                    ImageView ivImage = h.itemView.findViewById(R.id.iv_image);
                    TextView tv_rashiname = h.itemView.findViewById(R.id.tv_rashiname);

                    ivImage.setImageResource(rashi.rashiLogo);
                    // setText(int) resolves rashiName as a string resource, the same way getString
                    // does in the list branch.
                    tv_rashiname.setText(rashi.rashiName);
                }

                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismiss runs before the callback, so the listener is reached after
                        // the dialog has begun closing.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onRashiSelected(rashi.rashiId);
                        }
                    }
                });

            }

            @Override
            public int getItemCount() {
                return rashiList.size();
            }
        });
        dialog.setView(dialogLayout);
        dialog.show();
        return dialog;
    }

    /**
     * Binding works on itemView directly, so this holder keeps no view references.
     */
    class MViewholder extends RecyclerView.ViewHolder {

        public MViewholder(View itemView) {
            super(itemView);
        }
    }


}
