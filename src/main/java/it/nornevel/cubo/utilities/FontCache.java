/*
 * Loads each typeface from its asset path once and returns the same Typeface for later requests
 * with that path.
 */
package it.nornevel.cubo.utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Utility used to cache Typeface-s in order to improve performance and reduce memory footprint
 */
public class FontCache
{
    /**
     * Keyed by asset path; Hashtable rejects a null key, so callers must pass a non-null name.
     */
    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface get(String customFont, Context context)
    {
        Typeface font = fontCache.get(customFont);
        if (font == null)
        {
            try
            {
                font = Typeface.createFromAsset(context.getAssets(), customFont);
            }
            catch (Exception e)
            {
                // Failures return null and are not cached, so the next call retries the load.
                return null;
            }
            fontCache.put(customFont, font);
        }
        return font;
    }

}
