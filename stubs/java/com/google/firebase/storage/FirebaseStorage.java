// Stand-in for the Firebase Storage client (no registry serves it): files are read from the
// backend named by the system property cubo.api.url, under storage/.
package com.google.firebase.storage;

public class FirebaseStorage {

    static final String BUCKET = "gs://cubo/";

    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    public StorageReference getReferenceFromUrl(String url) {
        // Only this bucket; Firebase also accepts https urls.
        if (!url.startsWith(BUCKET)) {
            throw new IllegalArgumentException("Not a storage url: " + url);
        }
        return new StorageReference(url.substring(BUCKET.length()));
    }
}
