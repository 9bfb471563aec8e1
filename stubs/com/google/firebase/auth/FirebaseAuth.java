package com.google.firebase.auth;

/** STAND-IN for Firebase Auth (a sign-in service): nobody is signed in, getCurrentUser() is null. */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
