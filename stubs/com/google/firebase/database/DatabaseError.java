package com.google.firebase.database;

/** REPLACEMENT for the Firebase Realtime Database: a listener's error (the in-memory tree never cancels one). */
public class DatabaseError {
}
