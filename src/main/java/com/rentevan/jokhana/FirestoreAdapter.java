/*
 * Base RecyclerView adapter that mirrors the results of a Firestore query in a local list of
 * document snapshots. startListening registers this adapter as the query's snapshot listener. Each
 * onEvent applies the document changes to that list by their old and new indices, in the order
 * Firestore reports them, then calls onDataChanged. Subclasses bind rows through getSnapshot and
 * may override onError, onDataChanged and lastModifiedTime. stopListening detaches the listener
 * and empties the list.
 */
package com.rentevan.jokhana;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public abstract class FirestoreAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements EventListener<QuerySnapshot>{
    private static final String TAG = "FirestoreAdapter";

    private Query mQuery;
    /**
     * Kept in query order; the indices in each DocumentChange refer to positions in this list.
     */
    private ArrayList<DocumentSnapshot> mSnapshots = new ArrayList<>();
    private ListenerRegistration mRegistration;
    public FirestoreAdapter(Query query) {
        mQuery = query;
        Log.d("FireStoreAdapter","constructor called");
    }

    @Override
    public void onEvent(QuerySnapshot documentSnapshots,
                        FirebaseFirestoreException e) {
        // On error the list is left as it was and onDataChanged is not called.
        if (e != null) { Log.w(TAG, "onEvent:error", e);
            onError(e);
            return; }
        // Reports the "modified" string field of the first document in the snapshot; an empty
        // snapshot skips this call.
        if(documentSnapshots.size()>0){
            lastModifiedTime(documentSnapshots.getDocuments().get(0).getString("modified"));
        }
        Log.d(TAG, "onEvent:numChanges:" + documentSnapshots.getDocumentChanges().size());
        for (DocumentChange change : documentSnapshots.getDocumentChanges()) {
            Log.w(TAG, "onChanged: changed");
            switch (change.getType()) {
                case ADDED:onDocumentAdded(change);
                    break;
                case MODIFIED:onDocumentModified(change);
                    break;
                case REMOVED:onDocumentRemoved(change);
                    break; }
        }
        onDataChanged();
    }
    protected void onError(FirebaseFirestoreException e) {}
    protected void onDataChanged(){}
    public void startListening() {
        // The guard ensures that calling it twice registers only one listener, and a null query
        // registers none.
        if (mQuery != null && mRegistration == null) {
            mRegistration = mQuery.addSnapshotListener(this);
        }
    }

    public void stopListening() {
        if (mRegistration != null) {
            mRegistration.remove();
            mRegistration = null; }
        mSnapshots.clear();
        notifyDataSetChanged();
        Log.d(TAG,"stopListeneing");
    }
    public void setQuery(Query query) { // Stop listening
        stopListening(); // Clear existing data
        mSnapshots.clear();
        notifyDataSetChanged(); // Listen to new query
        mQuery = query;
        startListening(); }

    @Override
    public int getItemCount() {
        return mSnapshots.size();
    }

    protected DocumentSnapshot getSnapshot(int index) {
        return mSnapshots.get(index); }

    protected void onDocumentAdded(DocumentChange change) {
        // Inserts at the new index Firestore reports; for example, a document added at index 1
        // into [A, B] gives [A, new, B].
        mSnapshots.add(change.getNewIndex(), change.getDocument());
        notifyDataSetChanged(); }

    protected void onDocumentModified(DocumentChange change) {
        if (change.getOldIndex() == change.getNewIndex()) { // Item changed but remained in same position
            mSnapshots.set(change.getOldIndex(), change.getDocument());
            notifyDataSetChanged();
        } else { // Item changed and changed position
            // Removing first shifts later items, matching how the new index is counted. For
            // example, with old 0 and new 2 on [A, B, C], A is taken out to give [B, C] and then
            // reinserted at 2, giving [B, C, A].
            mSnapshots.remove(change.getOldIndex());
            mSnapshots.add(change.getNewIndex(), change.getDocument());
            notifyDataSetChanged(); }
    }

    protected void onDocumentRemoved(DocumentChange change) {
        mSnapshots.remove(change.getOldIndex());
        notifyDataSetChanged();
    }
    protected void lastModifiedTime(String time){}

}
