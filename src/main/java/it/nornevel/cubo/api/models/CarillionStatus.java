package it.nornevel.cubo.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * State of the carillon: whether it was requested, whether it is running, and when it started.
 */
public class CarillionStatus implements Serializable
{
    @SerializedName("id")
    private Integer id;

    /**
     * Start time in the form yyyy-MM-dd'T'HH:mm:ss, without a zone.
     */
    @SerializedName("startTime")
    public String startTime;

    /**
     * Both flags are false when the JSON lacks them.
     */
    @SerializedName("requested")
    private boolean requested;

    @SerializedName("running")
    private boolean running;

    public Integer getId()
    {
        return id;
    }

    /**
     * startTime is also public, so it can be read or changed without this getter.
     */
    public String getStartTime()
    {
        return startTime;
    }

    public boolean getRequested()
    {
        return requested;
    }

    public boolean getRunning()
    {
        return running;
    }
}
