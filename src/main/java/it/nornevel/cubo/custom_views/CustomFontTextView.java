/*
 * AppCompatTextView counterpart of the font-aware EditText. The constructors that receive layout
 * attributes pass them to CustomFontHelper so the font can be chosen in XML. setFont changes it by
 * name at runtime, and the context-only constructor applies no font.
 */
package it.nornevel.cubo.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import it.nornevel.cubo.utilities.CustomFontHelper;

public class CustomFontTextView extends AppCompatTextView {

    private static final String TAG = "TextView";

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }

    public void setFont(String fontName) {
        CustomFontHelper.setCustomFont(this, fontName, getContext());
    }
}
