/*
 * Gson-mapped, serializable description of a streaming section: an id, display options such as
 * rotation and a live-GIF flag, a multilingual name with an ordering value, a visibility flag and
 * a loading time. Every field except the id has a default, so a partial JSON object yields a
 * hidden section at order zero with no rotation, an empty name and a five-second loading time.
 */
package it.nornevel.cubo.api.models.settings;

import com.google.gson.annotations.SerializedName;

import it.nornevel.cubo.api.models.InfoButton;
import it.nornevel.cubo.api.models.MultilingualString;

import java.io.Serializable;

public class StreamingSettings implements Serializable
{
    /**
     * The only field without a default; it stays null when the key is missing.
     */
    @SerializedName("url_id")
    private String urlId;

    @SerializedName("info")
    private InfoButton info = new InfoButton();

    @SerializedName("live_gif")
    private boolean liveGif = false;

    /**
     * Plain int with no range check here, so any value from the JSON, negative or beyond a full
     * turn, is kept as given.
     */
    @SerializedName("rotation_angle")
    private int rotationAngle = 0;

    @SerializedName("section_name")
    private MultilingualString sectionName = new MultilingualString();

    @SerializedName("section_order")
    private int sectionOrder = 0;

    /**
     * Defaults to false, so a section is visible only when the JSON sets it to true.
     */
    @SerializedName("visible")
    private boolean visible = false;

    /**
     * Float, so fractional values such as 2.5 are kept; it has a getter but no setter, so apart
     * from deserialization it keeps the default of 5.
     */
    @SerializedName("loading_time_seconds")
    private float loadingTimeSeconds = 5;

    public int getRotationAngle()
    {
        return rotationAngle;
    }

    public void setRotationAngle(int rotationAngle)
    {
        this.rotationAngle = rotationAngle;
    }

    public int getSectionOrder()
    {
        return sectionOrder;
    }

    public void setSectionOrder(int sectionOrder)
    {
        this.sectionOrder = sectionOrder;
    }

    public String getUrlId()
    {
        return urlId;
    }

    public void setUrlId(String urlId)
    {
        this.urlId = urlId;
    }

    public MultilingualString getSectionName() {
        return sectionName;
    }

    public void setSectionName(MultilingualString sectionName) {
        this.sectionName = sectionName;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public InfoButton getInfo() {
        return info;
    }

    public void setInfo(InfoButton info) {
        this.info = info;
    }

    public boolean isLiveGif() {
        return liveGif;
    }

    public void setLiveGif(boolean liveGif) {
        this.liveGif = liveGif;
    }

    public float getLoadingTimeSeconds() {
        return loadingTimeSeconds;
    }
}
