// Stand-in for the Firestore client (no registry serves it): one document, mapped to classes by
// Gson and to plain maps, lists, strings, numbers and booleans by get.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class DocumentSnapshot {

    private static final Gson GSON = new Gson();

    private final String id;
    private final JsonObject data;

    DocumentSnapshot(String id, JsonObject data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public <T> T toObject(Class<T> valueType) {
        return GSON.fromJson(data, valueType);
    }

    public boolean contains(String field) {
        return data.has(field);
    }

    /**
     * Numbers come back as Double; Firestore gives whole numbers as Long.
     */
    public Object get(String field) {
        return data.has(field) ? GSON.fromJson(data.get(field), Object.class) : null;
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + id + ", data=" + data + "}";
    }
}
