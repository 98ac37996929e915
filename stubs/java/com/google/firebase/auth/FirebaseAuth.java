// Stand-in for Firebase Auth (sign-in is not rebuilt): the signed-in user comes from the system
// properties firebase.uid, firebase.name and firebase.photo, with a guest user by default.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return new FirebaseUser(System.getProperty("firebase.uid", "guest"),
                System.getProperty("firebase.name", "Guest"),
                System.getProperty("firebase.photo", "http://app-vendor.example/img/user.png"));
    }
}
