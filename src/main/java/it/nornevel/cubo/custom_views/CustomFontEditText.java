/*
 * EditText subclass that styles its text through CustomFontHelper. The two constructors that
 * receive layout attributes pick the font from them. setFont switches to a named font later on.
 * The context-only constructor leaves the default typeface.
 */
package it.nornevel.cubo.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import it.nornevel.cubo.utilities.CustomFontHelper;

public class CustomFontEditText extends EditText {

    public CustomFontEditText(Context context) {
        super(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }

    public void setFont(String fontName) {
        CustomFontHelper.setCustomFont(this, fontName, getContext());
    }
}
