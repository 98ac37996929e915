// Stand-in for Firestore's FirebaseFirestoreException.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    /**
     * Firestore's constructor also requires an error code; this stub has none.
     */
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
