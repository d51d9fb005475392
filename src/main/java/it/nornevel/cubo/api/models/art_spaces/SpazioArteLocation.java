package it.nornevel.cubo.api.models.art_spaces;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where an art space is: its address, whose line breaks may be written as a literal backslash-n,
 * and its coordinates.
 */
public class SpazioArteLocation implements Serializable
{
    @SerializedName("address")
    private String address;

    @SerializedName("coordinates")
    private SpazioArteCoordinates coordinates;

    /**
     * Returned as sent, so a literal backslash-n is still two characters here.
     */
    public String getAddress()
    {
        return address;
    }

    public SpazioArteCoordinates getCoordinates()
    {
        return coordinates;
    }
}
