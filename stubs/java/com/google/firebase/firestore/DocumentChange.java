// Stand-in for Firestore's DocumentChange: what changed in a query's result, and where.
package com.google.firebase.firestore;

/**
 * Records one change to a query's result: its kind, the document, and its old and new positions.
 */
public class DocumentChange {
    public enum Type {ADDED, MODIFIED, REMOVED}

    private final Type type;
    private final DocumentSnapshot document;
    private final int oldIndex, newIndex;

    DocumentChange(Type type, DocumentSnapshot document, int oldIndex, int newIndex) {
        this.type = type;
        this.document = document;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return (QueryDocumentSnapshot) document;
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }
}
