/*
 * Small working replacement for the Firebase Realtime Database client, whose server can't be had
 * here: one database for the process, its tree kept in memory.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    /** The root's value is kept under the empty key, so every path starts with "". */
    final Map<String, Object> tree = new HashMap<>();
    /** How many keys push has handed out. */
    long pushes;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        ArrayList<String> root = new ArrayList<>();
        root.add("");
        return new DatabaseReference(this, root);
    }
}
