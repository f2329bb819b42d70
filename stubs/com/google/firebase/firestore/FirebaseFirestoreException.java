// Stands in for Cloud Firestore's FirebaseFirestoreException; the local store never fails, so none is made.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
}
