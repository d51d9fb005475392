package it.nornevel.cubo.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * A text in Italian and English. getLocalized picks the device language: Italian on an Italian
 * device, English on every other one; it is null when that text is missing, so callers fall back to
 * their bundled strings.
 */
public class MultilingualString implements Serializable
{
    @SerializedName("it")
    private String it;

    @SerializedName("en")
    private String en;

    public MultilingualString()
    {
    }

    /**
     * Either text may be null; getLocalized then returns null for that language.
     */
    public static MultilingualString getMStringWithText(String it, String en)
    {
        MultilingualString multilingualString = new MultilingualString();
        multilingualString.it = it;
        multilingualString.en = en;
        return multilingualString;
    }

    public String getLocalized()
    {
        // Only the exact "it" language code picks Italian; every other language gives English.
        return Locale.getDefault().getLanguage().equals("it") ? it : en;
    }

    public String getEn()
    {
        return en;
    }
}
