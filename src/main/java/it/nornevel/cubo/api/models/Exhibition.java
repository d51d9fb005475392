package it.nornevel.cubo.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An exhibition with its texts, images, artists and contents. Two exhibitions are equal when they
 * have the same id, so a downloaded list equals the stored one when it holds the same exhibitions.
 */
public class Exhibition implements Serializable
{
    @SerializedName("id")
    private Integer id;

    @SerializedName("spaceId")
    private Integer spaceId;

    /**
     * Title starts empty; getTitleTrimmed reads it directly, so it must not be null when that
     * method runs.
     */
    @SerializedName("title")
    private MultilingualString title = new MultilingualString();

    @SerializedName("subtitle")
    private MultilingualString subtitle = new MultilingualString();

    @SerializedName("date")
    private MultilingualString date = new MultilingualString();

    /**
     * Null when the exhibition has no curator.
     */
    @SerializedName("curator")
    private MultilingualString curator;

    @SerializedName("imageHome")
    private FileDescriptor imageHome;

    @SerializedName("image")
    private FileDescriptor image;

    /**
     * Null when the exhibition has no audio guide.
     */
    @SerializedName("audioGuide")
    private FileDescriptor audioGuide;

    @SerializedName("artists")
    private List<Artist> artists = new ArrayList<>();

    @SerializedName("contentGroups")
    private List<ContentGroup> contentGroups = new ArrayList<>();

    /**
     * Gson builds through this constructor, so the field defaults stay for keys the JSON omits.
     */
    public Exhibition()
    {
    }

    public Integer getId()
    {
        return id;
    }

    public Integer getSpaceId()
    {
        return spaceId;
    }

    public MultilingualString getTitle()
    {
        return title;
    }

    public void setTitle(MultilingualString title)
    {
        this.title = title;
    }

    /**
     * The localized title without surrounding spaces, or null when there is none.
     */
    public String getTitleTrimmed()
    {
        // getLocalized returns null when the text for the device language is missing.
        String localized = title.getLocalized();
        return localized == null ? null : localized.trim();
    }

    public MultilingualString getSubtitle()
    {
        return subtitle;
    }

    public MultilingualString getDate()
    {
        return date;
    }

    public void setDate(MultilingualString date)
    {
        this.date = date;
    }

    public MultilingualString getCurator()
    {
        return curator;
    }

    public void setCurator(MultilingualString curator)
    {
        this.curator = curator;
    }

    public FileDescriptor getImageHome()
    {
        return imageHome;
    }

    public FileDescriptor getImage()
    {
        return image;
    }

    public FileDescriptor getAudioGuide()
    {
        return audioGuide;
    }

    public List<Artist> getArtists()
    {
        return artists;
    }

    public List<ContentGroup> getContentGroups()
    {
        return contentGroups;
    }

    @Override
    public boolean equals(Object obj)
    {
        // An exhibition with a null id equals nothing, itself included, so list lookups through
        // equals never find it.
        return obj instanceof Exhibition && id != null && id.equals(((Exhibition) obj).id);
    }

    @Override
    public int hashCode()
    {
        // Equal exhibitions share a non-null id and so share its hash; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
