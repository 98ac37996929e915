// Stand-in for Cloud Firestore: a small working in-memory document store with the calls the app
// makes. Documents live for the run of the process; listeners hear every change at once.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    final Map<String, List<DocumentSnapshot>> collections = new HashMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();
    private int nextId = 1;

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    synchronized DocumentSnapshot add(String collection, Map<String, Object> data) {
        DocumentSnapshot doc = new QueryDocumentSnapshot(String.format("doc%06d", nextId++), new HashMap<>(data));
        List<DocumentSnapshot> docs = collections.get(collection);
        if (docs == null) {
            docs = new ArrayList<>();
            collections.put(collection, docs);
        }
        docs.add(doc);
        for (Query.Registration r : new ArrayList<>(registrations)) {
            r.refresh();
        }
        return doc;
    }

    synchronized List<DocumentSnapshot> documents(String collection) {
        List<DocumentSnapshot> docs = collections.get(collection);
        return docs == null ? new ArrayList<DocumentSnapshot>() : new ArrayList<>(docs);
    }
}
