package it.nornevel.cubo.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One item of a content group: a text, an image or a movie, as contentType says.
 */
public class Content implements Serializable
{
    /**
     * Says which of the other fields this content fills.
     */
    @SerializedName("contentType")
    private String contentType;

    /**
     * Text and caption have no default, so they are null when the JSON lacks them, unlike the
     * lists of other models.
     */
    @SerializedName("text")
    private MultilingualString text;

    @SerializedName("caption")
    private MultilingualString caption;

    @SerializedName("file")
    private FileDescriptor file;

    @SerializedName("preview")
    private FileDescriptor preview;

    /**
     * Null when there is no high-resolution version of the image.
     */
    @SerializedName("imageHigh")
    private FileDescriptor imageHigh;

    public String getContentType()
    {
        return contentType;
    }

    public MultilingualString getText()
    {
        return text;
    }

    public MultilingualString getCaption()
    {
        return caption;
    }

    public FileDescriptor getFile()
    {
        return file;
    }

    public FileDescriptor getPreview()
    {
        return preview;
    }

    public FileDescriptor getImageHigh()
    {
        return imageHigh;
    }
}
