package it.nornevel.cubo.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The info button of the live stream page; hidden unless the settings make it visible.
 */
public class InfoButton implements Serializable
{
    /**
     * Stays false when the settings omit the key, since Gson keeps this default.
     */
    @SerializedName("visible")
    private boolean visible = false;

    public InfoButton()
    {
    }

    public boolean getVisible()
    {
        return visible;
    }
}
