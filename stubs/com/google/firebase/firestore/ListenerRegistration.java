// Stands in for Cloud Firestore's ListenerRegistration: removing it stops the listener's snapshots.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
