/*
 * Gson model of one artwork as the backend sends it. Gson fills it through the implicit no-arg
 * constructor, so caption, date and contentGroups start non-null and an artwork whose JSON omits
 * them still returns an empty value.
 */
package it.nornevel.cubo.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An artwork of an artist, numbered by its position in the exhibition.
 */
public class Artwork implements Serializable
{
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    /**
     * An Integer, so it is null when the JSON has no position, and unboxing it then throws.
     */
    @SerializedName("position")
    private Integer position;

    /**
     * When Gson builds this FileDescriptor, its constructor adds it to the file list the download
     * fetches, as happens for imageHigh and audioGuide.
     */
    @SerializedName("image")
    private FileDescriptor image;

    /**
     * Null when there is no high-resolution image.
     */
    @SerializedName("imageHigh")
    private FileDescriptor imageHigh;

    @SerializedName("caption")
    private MultilingualString caption = new MultilingualString();

    @SerializedName("date")
    private MultilingualString date = new MultilingualString();

    /**
     * Null when the artwork has no audio guide.
     */
    @SerializedName("audioGuide")
    private FileDescriptor audioGuide;

    @SerializedName("contentGroups")
    private List<ContentGroup> contentGroups = new ArrayList<>();

    public Integer getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Integer getPosition()
    {
        return position;
    }

    public FileDescriptor getImage()
    {
        return image;
    }

    public FileDescriptor getImageHigh()
    {
        return imageHigh;
    }

    public MultilingualString getCaption()
    {
        return caption;
    }

    public MultilingualString getDate()
    {
        return date;
    }

    public FileDescriptor getAudioGuide()
    {
        return audioGuide;
    }

    public List<ContentGroup> getContentGroups()
    {
        return contentGroups;
    }
}
