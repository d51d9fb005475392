package it.nornevel.cubo.api.models;

import com.google.gson.annotations.SerializedName;

import it.nornevel.cubo.utilities.StorageUtilities;

import java.io.Serializable;

/**
 * A media file of the backend: its content id, its extension and the name it is stored under in
 * the app's files directory.
 */
public class FileDescriptor implements Serializable
{
    @SerializedName("id")
    private Integer id;

    @SerializedName("extension")
    private String extension;

    @SerializedName("fileName")
    private String fileName;

    /**
     * Every descriptor made, by Gson too, joins the list of files that the download fetches.
     */
    public FileDescriptor()
    {
        // Gson calls this before it sets any field, so the descriptor joins the list while id,
        // extension and fileName are still null.
        StorageUtilities.addFileDescriptorToFileList(this);
    }

    public Integer getId()
    {
        return id;
    }

    public String getExtension()
    {
        return extension;
    }

    public String getFileName()
    {
        return fileName;
    }
}
