/*
 * Gson model of one biography event: a multilingual title, a year and content groups; title and
 * the group list start non-null when the JSON omits them.
 */
package it.nornevel.cubo.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One event of an artist's biography; an artist's events come in ascending year order.
 */
public class BioEvent implements Serializable
{
    @SerializedName("title")
    private MultilingualString title = new MultilingualString();

    /**
     * An Integer, so it is null when the JSON has no year.
     */
    @SerializedName("year")
    private Integer year;

    @SerializedName("contentGroups")
    private List<ContentGroup> contentGroups = new ArrayList<>();

    public MultilingualString getTitle()
    {
        return title;
    }

    public Integer getYear()
    {
        return year;
    }

    public List<ContentGroup> getContentGroups()
    {
        return contentGroups;
    }
}
