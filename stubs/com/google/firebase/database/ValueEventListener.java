package com.google.firebase.database;

import androidx.annotation.NonNull;

/** REPLACEMENT for the Firebase Realtime Database: hears the value at a path (see FirebaseDatabase). */
public interface ValueEventListener {
    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
