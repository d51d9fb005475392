/*
 * Applies a font, either named in a view's CustomFont XML attribute or passed directly, loading it
 * through FontCache.
 */
package it.nornevel.cubo.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

import it.nornevel.cubo.R;

/**
 * Utility used to set a custom Typeface for a certain TextView/RadioButton.
 */
public class CustomFontHelper
{
    /**
     * Reads the font path from the attribute set and applies it; the TypedArray is recycled only
     * after its value has been read and used.
     */
    public static void setCustomFont(TextView textView, Context context, AttributeSet attributeSet)
    {
        TypedArray customFontAttrs = context.obtainStyledAttributes(attributeSet,
                R.styleable.CustomFont);
        // First attribute of the CustomFont styleable
        String customFont = customFontAttrs.getString(0);
        setCustomFont(textView, customFont, context);
        customFontAttrs.recycle();
    }

    public static void setCustomFont(TextView tv, String customFont, Context context)
    {
        // A missing attribute gives null and leaves the current typeface alone, and a font that
        // fails to load also leaves it unchanged.
        if (customFont == null) return;
        Typeface tf = FontCache.get(customFont, context);
        if (tf != null) {
            tv.setTypeface(tf);
        }
    }

    /**
     * Same behavior for a RadioButton; this overload is picked when the argument's static type is
     * RadioButton.
     */
    public static void setCustomFont(RadioButton customCategoryDepth, String customFont, Context context)
    {
        if (customFont == null) return;
        Typeface tf = FontCache.get(customFont, context);
        if (tf != null) {
            customCategoryDepth.setTypeface(tf);
        }
    }
}
