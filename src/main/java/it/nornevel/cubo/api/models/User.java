package it.nornevel.cubo.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logged user; the first name may also be found only in the profile.
 */
public class User implements Serializable
{
    @SerializedName("firstName")
    private String firstName;

    @SerializedName("profile")
    private Profile profile;

    /**
     * May be null while the profile still holds the first name.
     */
    public String getFirstName()
    {
        return firstName;
    }

    public Profile getProfile()
    {
        return profile;
    }
}
