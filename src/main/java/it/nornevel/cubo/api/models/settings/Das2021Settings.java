/*
 * Holds two optional integer timings, read by Gson from JSON keys specific to the Android client,
 * as public fields that also have getters and setters.
 */
package it.nornevel.cubo.api.models.settings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Das2021Settings implements Serializable
{
    /**
     * Integer rather than int, so a key missing from the JSON leaves null instead of zero; callers
     * must null-check before unboxing either value.
     */
    @SerializedName("carillon_duration_seconds_android")
    public Integer carillonDurationSeconds;

    @SerializedName("loading_time_seconds_android")
    public Integer loadingTimeSeconds;

    public Integer getCarillonDurationSeconds()
    {
        return carillonDurationSeconds;
    }

    public void setCarillonDurationSeconds(Integer carillonDurationSeconds)
    {
        this.carillonDurationSeconds = carillonDurationSeconds;
    }

    public Integer getLoadingTimeSeconds()
    {
        return loadingTimeSeconds;
    }

    public void setLoadingTimeSeconds(Integer loadingTimeSeconds)
    {
        this.loadingTimeSeconds = loadingTimeSeconds;
    }
}
