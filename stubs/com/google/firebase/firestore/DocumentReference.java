// Stands in for Cloud Firestore's DocumentReference: snapshots of the local store, delivered on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /** The listener gets the document as it is now, then again after every write. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        firestore.listenersOf(path).add(listener);
        deliver(listener);
        return () -> firestore.listenersOf(path).remove(listener);
    }

    /** For the host: writes the document and tells its listeners. */
    public Task<Void> set(Map<String, Object> data) {
        firestore.documents.put(path, new HashMap<>(data));
        for (EventListener<DocumentSnapshot> listener : new ArrayList<>(firestore.listenersOf(path))) deliver(listener);
        return Tasks.forResult(null);
    }

    private void deliver(EventListener<DocumentSnapshot> listener) {
        Map<String, Object> data = firestore.documents.get(path);
        DocumentSnapshot snapshot = new DocumentSnapshot(data == null ? null : new HashMap<>(data));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (firestore.listenersOf(path).contains(listener)) listener.onEvent(snapshot, null);
        });
    }
}
