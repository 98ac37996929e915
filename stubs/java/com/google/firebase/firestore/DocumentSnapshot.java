// Stand-in for Firestore's DocumentSnapshot: a document's id and fields.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads only a top-level key, whereas Firestore's get also follows dotted paths into nested
     * maps.
     */
    public Object get(String field) {
        return data.get(field);
    }

    public String getString(String field) {
        return (String) data.get(field);
    }

    public Boolean getBoolean(String field) {
        return (Boolean) data.get(field);
    }

    public Long getLong(String field) {
        Object v = data.get(field);
        return v == null ? null : ((Number) v).longValue();
    }
}
