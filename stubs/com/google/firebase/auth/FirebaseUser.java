package com.google.firebase.auth;

/** STAND-IN for Firebase Auth (a sign-in service): nobody is signed in, getCurrentUser() is null. */
public class FirebaseUser {
}
