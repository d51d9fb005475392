/*
 * A button whose typeface comes from XML attributes through CustomFontHelper. Only the
 * constructors that receive an AttributeSet apply it, so a button built in code keeps the default
 * font.
 */
package it.nornevel.cubo.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import it.nornevel.cubo.utilities.CustomFontHelper;

// button che permette il setting del font
public class CustomFontButton extends AppCompatButton {

    /**
     * No attributes are available here, so no custom font is set.
     */
    public CustomFontButton(Context context) {
        super(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        CustomFontHelper.setCustomFont(this, context, attrs);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        CustomFontHelper.setCustomFont(this, context, attrs);

    }
}
