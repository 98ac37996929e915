// Stand-in for Firestore's CollectionReference: a query over the whole collection that can add.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore store, String path) {
        super(store, path);
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        return Tasks.forResult(new DocumentReference(store.add(collection, data).getId()));
    }
}
