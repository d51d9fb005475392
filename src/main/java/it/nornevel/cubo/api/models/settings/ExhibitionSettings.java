/*
 * Per-exhibition display settings deserialized by Gson: seven public boolean flags that switch
 * parts of the UI on or off, plus nested streaming, section-label and das2021 objects. Every field
 * has a default, so an empty or partial JSON object still yields a fully populated instance.
 * ExhibitionsSettingsMap returns such a default instance for ids it does not hold. Only the nested
 * objects have accessors; the flags are read directly.
 */
package it.nornevel.cubo.api.models.settings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExhibitionSettings implements Serializable
{
    /**
     * All seven flags default to true, so a key missing from the JSON means the item is shown or
     * enabled.
     */
    @SerializedName("is_artwork_year_shown")
    public boolean is_artwork_year_shown = true;

    @SerializedName("is_age_in_timeline_shown")
    public boolean is_age_in_timeline_shown = true;

    @SerializedName("is_bloom_enabled")
    public boolean is_bloom_enabled = true;

    @SerializedName("is_artist_in_artwork_shown")
    public boolean is_artist_in_artwork_shown = true;

    @SerializedName("is_curator_shown")
    public boolean is_curator_shown = true;

    @SerializedName("is_title_in_home_shown")
    public boolean is_title_in_home_shown = true;

    @SerializedName("is_initial_artist_in_artworks_shown")
    public boolean is_initial_artist_in_artworks_shown = true;

    /**
     * The nested objects are created eagerly so that getters return an instance unless the JSON or
     * a setter puts null in its place.
     */
    @SerializedName("streaming")
    public StreamingSettings streaming = new StreamingSettings();

    @SerializedName("sections")
    public ExhibitionSections sections = new ExhibitionSections();

    @SerializedName("das2021")
    public Das2021Settings das2021 = new Das2021Settings();


    public ExhibitionSections getSections()
    {
        return sections;
    }

    public void setSections(ExhibitionSections sections)
    {
        this.sections = sections;
    }

    public Das2021Settings getDas2021()
    {
        return das2021;
    }

    public void setDas2021(Das2021Settings das2021)
    {
        this.das2021 = das2021;
    }

    public StreamingSettings getStreaming() {
        return streaming;
    }

    public void setStreaming(StreamingSettings streaming) {
        this.streaming = streaming;
    }

}
