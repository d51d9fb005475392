// Stand-in for the Firestore client (no registry serves it): a collection of the backend.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CollectionReference {

    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    /**
     * The backend answers a JSON array of {"id": ..., "data": {...}} documents.
     */
    public Task<QuerySnapshot> get() {
        return Tasks.call(FirebaseFirestore.EXECUTOR, new Callable<QuerySnapshot>() {
            @Override
            public QuerySnapshot call() throws Exception {
                String json = new String(FirebaseFirestore.read("firestore/" + path), StandardCharsets.UTF_8);
                List<DocumentSnapshot> documents = new ArrayList<>();
                // Documents keep the backend's array order, whereas Firestore orders a query's
                // documents by id unless the query says otherwise.
                for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                    documents.add(new DocumentSnapshot(element.getAsJsonObject().get("id").getAsString(),
                            element.getAsJsonObject().getAsJsonObject("data")));
                }
                return new QuerySnapshot(documents);
            }
        });
    }
}
