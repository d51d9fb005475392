package it.nornevel.cubo.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Profile part of the logged user's data.
 */
public class Profile implements Serializable
{
    @SerializedName("firstName")
    private String firstName;

    /**
     * Null when the profile JSON has no firstName.
     */
    public String getFirstName()
    {
        return firstName;
    }
}
