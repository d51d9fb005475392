// Stand-in for the Firestore client (no registry serves it): collections are read as JSON from the
// backend named by the system property cubo.api.url (GET firestore/<collection>), off the calling
// thread, as a real Task.
package com.google.firebase.firestore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseFirestore {

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static FirebaseFirestore instance;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }

    /**
     * Reads the body of GET base + path; the base comes from the system property cubo.api.url.
     */
    public static byte[] read(String path) throws IOException {
        String base = System.getProperty("cubo.api.url");
        if (base == null) {
            throw new IOException("No backend: the system property cubo.api.url is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("GET " + path + ": HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
