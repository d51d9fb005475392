/*
 * Gson model of an art space's coordinates in degrees.
 */
package it.nornevel.cubo.api.models.art_spaces;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Latitude and longitude of an art space, in degrees.
 */
public class SpazioArteCoordinates implements Serializable
{
    /**
     * A primitive double, so a missing value reads as 0.0 rather than null.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }
}
