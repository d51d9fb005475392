/*
 * Gson model of an art space with its menu text, exhibition space, hours and location. Gson fills
 * it through the empty constructor, so the nested objects stay null when the JSON omits them,
 * while images starts as an empty list.
 */
package it.nornevel.cubo.api.models.art_spaces;

import com.google.gson.annotations.SerializedName;

import it.nornevel.cubo.api.models.MultilingualString;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An art space, read from the "spaces" collection; images holds the gallery files downloaded for
 * it, and is never null.
 */
public class SpazioArte implements Serializable
{
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    /**
     * Starts null, unlike the multilingual fields of Exhibition, so getMenu returns null when the
     * JSON has no menu.
     */
    @SerializedName("menu")
    private MultilingualString menu;

    /**
     * Like menu, this and the hours and location below start null.
     */
    @SerializedName("expositiveSpace")
    private SpazioArteExpositiveSpace expositiveSpace;

    @SerializedName("hours")
    private SpazioArteHours hours;

    @SerializedName("location")
    private SpazioArteLocation location;

    @SerializedName("images")
    private List<File> images = new ArrayList<>();

    public SpazioArte()
    {
    }

    public Integer getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public MultilingualString getMenu()
    {
        return menu;
    }

    public SpazioArteExpositiveSpace getExpositiveSpace()
    {
        return expositiveSpace;
    }

    public SpazioArteHours getHours()
    {
        return hours;
    }

    public SpazioArteLocation getLocation()
    {
        return location;
    }

    /**
     * Returns the list itself, so files added to it change this space.
     */
    public List<File> getImages()
    {
        return images;
    }
}
