package it.nornevel.cubo.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An artist of an exhibition with its artworks and its biography events.
 */
public class Artist implements Serializable
{
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    /**
     * No default, so this is null when the JSON has no image.
     */
    @SerializedName("image")
    private FileDescriptor image;

    /**
     * Null when the artist has no audio guide.
     */
    @SerializedName("audioGuide")
    private FileDescriptor audioGuide;

    /**
     * Lists start empty, so a JSON without these keys leaves an empty list rather than null.
     */
    @SerializedName("artworks")
    private List<Artwork> artworks = new ArrayList<>();

    /**
     * In ascending year order.
     */
    @SerializedName("bioEvents")
    private List<BioEvent> bioEvents = new ArrayList<>();

    public Integer getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public FileDescriptor getImage()
    {
        return image;
    }

    public FileDescriptor getAudioGuide()
    {
        return audioGuide;
    }

    public List<Artwork> getArtworks()
    {
        return artworks;
    }

    public List<BioEvent> getBioEvents()
    {
        return bioEvents;
    }
}
