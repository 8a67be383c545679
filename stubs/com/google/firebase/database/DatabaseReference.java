/*
 * Part of the in-memory replacement for the Firebase Realtime Database (see FirebaseDatabase): a
 * path in the database's tree.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** The reference below this one; a '/' in the key goes more levels down. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (key.matches(".*[.#$\\[\\]].*")) {
                throw new IllegalArgumentException("Invalid key in path '" + pathString
                        + "': keys must not contain '.', '#', '$', '[' or ']'");
            }
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /** The reference to a new child whose key no other push gave; later keys sort after earlier ones. */
    public DatabaseReference push() {
        synchronized (database) {
            return child(String.format("-%019d", ++database.pushes));
        }
    }

    /** Stores the value at this path, replacing what was there; null removes it. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Map<String, Object> node = database.tree;
        for (String key : path.subList(0, path.size() - 1)) {
            Object next = node.get(key);
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                node.put(key, next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null) {
            node.remove(path.get(path.size() - 1));
        } else {
            node.put(path.get(path.size() - 1), value);
        }
    }

    /** What is stored at this path (a Map for a node with children), or null. */
    public Object getValue() {
        Object node = database.tree;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }
}
