/*
 * Gson-mapped, serializable set of three multilingual section labels for an exhibition, one each
 * for the artworks, exhibition and artist sections, with getters and setters.
 */
package it.nornevel.cubo.api.models.settings;

import com.google.gson.annotations.SerializedName;

import it.nornevel.cubo.api.models.MultilingualString;

import java.io.Serializable;

public class ExhibitionSections implements Serializable
{
    /**
     * Each label starts as an empty MultilingualString, and Gson keeps that value when the key is
     * absent from the JSON, so getters return non-null unless the JSON or a setter supplies null.
     */
    @SerializedName("artworks")
    private MultilingualString artworks = new MultilingualString();

    @SerializedName("exhibition")
    private MultilingualString exhibition = new MultilingualString();

    @SerializedName("artist")
    private MultilingualString artist = new MultilingualString();

    public MultilingualString getArtworks()
    {
        return artworks;
    }

    public void setArtworks(MultilingualString artworks)
    {
        this.artworks = artworks;
    }

    public MultilingualString getExhibition()
    {
        return exhibition;
    }

    public void setExhibition(MultilingualString exhibition)
    {
        this.exhibition = exhibition;
    }

    public MultilingualString getArtist()
    {
        return artist;
    }

    public void setArtist(MultilingualString artist)
    {
        this.artist = artist;
    }
}
