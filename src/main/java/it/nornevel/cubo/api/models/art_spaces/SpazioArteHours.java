/*
 * Gson-mapped, serializable pair of multilingual opening-hours texts, one for summer and one for
 * winter, read from the JSON keys of the same names.
 */
package it.nornevel.cubo.api.models.art_spaces;

import com.google.gson.annotations.SerializedName;

import it.nornevel.cubo.api.models.MultilingualString;

import java.io.Serializable;

public class SpazioArteHours implements Serializable
{

    /**
     * Neither season has a default, so a season missing from the JSON stays null.
     */
    @SerializedName("summer")
    private MultilingualString summer;

    @SerializedName("winter")
    private MultilingualString winter;

    public MultilingualString getSummer() {
        return summer;
    }

    public void setSummer(MultilingualString summer) {
        this.summer = summer;
    }

    public MultilingualString getWinter() {
        return winter;
    }

    public void setWinter(MultilingualString winter) {
        this.winter = winter;
    }

}
