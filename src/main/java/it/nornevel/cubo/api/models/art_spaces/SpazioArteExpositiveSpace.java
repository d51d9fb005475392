/*
 * Gson-mapped, serializable model of an exhibition space: a storage folder string plus a
 * multilingual title and body text, each bound to the JSON key named in its annotation and reached
 * through plain getters and setters.
 */
package it.nornevel.cubo.api.models.art_spaces;

import com.google.gson.annotations.SerializedName;

import it.nornevel.cubo.api.models.MultilingualString;

import java.io.Serializable;

public class SpazioArteExpositiveSpace implements Serializable
{

    /**
     * None of the three fields has an initializer, so a key absent from the JSON leaves that field
     * null and callers must check before use.
     */
    @SerializedName("storageFolder")
    private String storageFolder;

    @SerializedName("text")
    private MultilingualString text;

    @SerializedName("title")
    private MultilingualString title;

    public String getStorageFolder() {
        return storageFolder;
    }

    public void setStorageFolder(String storageFolder) {
        this.storageFolder = storageFolder;
    }

    public MultilingualString getText() {
        return text;
    }

    public void setText(MultilingualString text) {
        this.text = text;
    }

    public MultilingualString getTitle() {
        return title;
    }

    public void setTitle(MultilingualString title) {
        this.title = title;
    }

}
