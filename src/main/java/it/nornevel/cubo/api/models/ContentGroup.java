package it.nornevel.cubo.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contents shown together; the level and the curiosity flag decide, through Filters, whether the
 * group is visible.
 */
public class ContentGroup implements Serializable
{
    /**
     * Level and isCuriosity read as 0 and false when the JSON lacks them.
     */
    @SerializedName("level")
    private int level;

    @SerializedName("isCuriosity")
    private boolean isCuriosity;

    @SerializedName("contents")
    private List<Content> contents = new ArrayList<>();

    public int getLevel()
    {
        return level;
    }

    /**
     * The JSON key keeps its "is" prefix, and so does the getter name.
     */
    public boolean getIsCuriosity()
    {
        return isCuriosity;
    }

    public List<Content> getContents()
    {
        return contents;
    }
}
