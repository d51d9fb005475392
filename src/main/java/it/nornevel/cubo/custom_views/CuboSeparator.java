/*
 * Draws a list separator marked as curiosity or detail. Static flags shared by every separator let
 * only the first of each kind show its label, and resetFirst clears them for the next list.
 */
package it.nornevel.cubo.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nornevel.cubo.R;

public class CuboSeparator extends LinearLayout {

    private ImageView mSeparatorTypeImage;
    private ImageView mNextArrow;
    private TextView mTypeLabel;

    /**
     * Static, so the flags span all separators until resetFirst is called.
     */
    private static boolean firstCuriosity = true;
    private static boolean firstDetail = true;

    public CuboSeparator(Context context) {
        super(context);
        init();
    }

    public CuboSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CuboSeparator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.separator_layout, this);
        mSeparatorTypeImage = (ImageView) findViewById(R.id.separator_type_image);
        mNextArrow = (ImageView) findViewById(R.id.separator_next_arrow);
        mTypeLabel = (TextView) findViewById(R.id.separator_type_label);

    }

    /**
     * The first curiosity separator and the first detail separator after a reset get their label
     * text; later ones make the label INVISIBLE, which keeps its space. The arrow is hidden in
     * both cases.
     */
    public void setSeparator(boolean curiosity){
        if(curiosity){
            if(firstCuriosity){
                mTypeLabel.setText(R.string.element_curiosity_label);
                firstCuriosity=false;
            }else{
                mTypeLabel.setVisibility(INVISIBLE);
            }
            mSeparatorTypeImage.setImageResource(R.drawable.filter_curiosity_on);

        }else{
            if(firstDetail){
                mTypeLabel.setText(R.string.element_detail_label);
                firstDetail=false;
            }else{
                mTypeLabel.setVisibility(INVISIBLE);
            }
            mSeparatorTypeImage.setImageResource(R.drawable.filter_content_on);
        }
        mNextArrow.setVisibility(GONE);
    }

    /**
     * Call before building a new list, or its first separators will show no label.
     */
    public static void resetFirst(){
        firstCuriosity = true;
        firstDetail = true;
    }
}
