// Stands in for Cloud Firestore: a local document store loaded from documents.json beside this file; tests write documents with DocumentReference.set.
package com.google.firebase.firestore;

import android.app.ActivityThread;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private static Object owner;
    final Map<String, Map<String, Object>> documents = new HashMap<>();
    final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();

    private FirebaseFirestore() {
        try (Reader r = new InputStreamReader(FirebaseFirestore.class.getResourceAsStream("documents.json"), StandardCharsets.UTF_8)) {
            documents.putAll(new Gson().<Map<String, Map<String, Object>>>fromJson(r, new TypeToken<Map<String, Map<String, Object>>>() {}.getType()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One per app process: a new Application (each run under the host) gets a new store, as the file has it. */
    public static synchronized FirebaseFirestore getInstance() {
        Object app = ActivityThread.currentApplication();
        if (instance == null || owner != app) {
            instance = new FirebaseFirestore();
            owner = app;
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    List<EventListener<DocumentSnapshot>> listenersOf(String path) {
        return listeners.computeIfAbsent(path, key -> new ArrayList<>());
    }
}
