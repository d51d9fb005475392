// Stand-in for the Firebase Storage client (no registry serves it): a path in the bucket; listing
// reads GET storage/<folder>/ (one name per line) and a file GET storage/<path>.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StorageReference {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(path.isEmpty() ? name : path + "/" + name);
    }

    public Task<ListResult> listAll() {
        return Tasks.call(EXECUTOR, new Callable<ListResult>() {
            @Override
            public ListResult call() throws Exception {
                List<StorageReference> items = new ArrayList<>();
                String names = new String(FirebaseFirestore.read("storage/" + path + "/"), StandardCharsets.UTF_8);
                // Every nonblank line becomes a file item; Firebase's listAll also reports
                // subfolders as separate prefixes, which this stub never gives.
                for (String name : names.split("\n")) {
                    if (!name.trim().isEmpty()) {
                        items.add(child(name.trim()));
                    }
                }
                return new ListResult(items);
            }
        });
    }

    /**
     * A failed download still completes the task; its snapshot then carries the error.
     */
    public Task<FileDownloadTask.TaskSnapshot> getFile(final File destination) {
        // In Firebase a failed download fails the task itself rather than completing it.
        return Tasks.call(EXECUTOR, new Callable<FileDownloadTask.TaskSnapshot>() {
            @Override
            public FileDownloadTask.TaskSnapshot call() {
                try {
                    byte[] bytes = FirebaseFirestore.read("storage/" + path);
                    try (FileOutputStream out = new FileOutputStream(destination)) {
                        out.write(bytes);
                    }
                    return new FileDownloadTask.TaskSnapshot(bytes.length, null);
                } catch (IOException e) {
                    destination.delete();
                    return new FileDownloadTask.TaskSnapshot(0, e);
                }
            }
        });
    }

    @Override
    public String toString() {
        return FirebaseStorage.BUCKET + path;
    }
}
