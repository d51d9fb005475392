/*
 * Three-dot meter for how strong one emotion is. init inflates a layout holding three ImageViews
 * and keeps them in the array that each constructor allocates first. setEmotion paints every dot
 * with the emotion's empty image, then fills zero to three of them according to a percentage band.
 * changeDotsImages and disableAllDots act on all three dots at once, outside the per-emotion
 * images. Every method relies on the inflated layout containing dot_0, dot_1 and dot_2.
 */
package it.nornevel.cubo.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.nornevel.cubo.R;
import it.nornevel.cubo.utilities.Emotions;

public class EmotionDotIndicator extends LinearLayout {

    /**
     * Index order is fill order: setEmotion fills dot 0 first and dot 2 last.
     */
    private ImageView[] dot;

    public EmotionDotIndicator (Context context) {
        super(context);
        dot = new ImageView[3];
        init();
    }

    public EmotionDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot = new ImageView[3];
        init();
    }

    public EmotionDotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dot = new ImageView[3];
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.emotion_indicator_view, this);

        dot[0] = findViewById(R.id.dot_0);
        dot[1] = findViewById(R.id.dot_1);
        dot[2] = findViewById(R.id.dot_2);
    }

    /**
     *
     * @param emotion  emotion to set
     * @param perc     emotion value as percentage
     */
    public void setEmotion(Emotions emotion, float perc) {
        // Emptying all three first means a lower value after a higher one clears the extra filled
        // dots.
        setDotEmptyForEmotion(dot[0], emotion);
        setDotEmptyForEmotion(dot[1], emotion);
        setDotEmptyForEmotion(dot[2], emotion);

        // Bands are: 0 or less fills none, above 0 up to 33 fills one, above 33 up to 66 fills
        // two, and above 66 fills three. For example, perc 50 fills dots 0 and 1, and perc 33
        // fills only dot 0. NaN fails every comparison and fills none.
        if (perc > 0 && perc <= 33)
            setDotForEmotion(dot[0], emotion);
        else if (perc > 33 && perc <= 66) {
            setDotForEmotion(dot[0], emotion);
            setDotForEmotion(dot[1], emotion);
        }
        else if (perc > 66) {
            setDotForEmotion(dot[0], emotion);
            setDotForEmotion(dot[1], emotion);
            setDotForEmotion(dot[2], emotion);
        }
    }

    /**
     * Replaces the image of all three dots with one resource; the next setEmotion call overwrites
     * it again.
     */
    public void changeDotsImages(int resourceId) {
        dot[0].setImageResource(resourceId);
        dot[1].setImageResource(resourceId);
        dot[2].setImageResource(resourceId);
    }

    /**
     * INVISIBLE keeps the dots' space in the layout; no method in this class makes them visible
     * again.
     */
    public void disableAllDots() {
        for(ImageView IV : dot) {
            IV.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An emotion with no case here leaves the dot's current image unchanged; the same holds for
     * the empty variant below.
     */
    private void setDotForEmotion(ImageView IV, Emotions emotion) {
        switch(emotion) {

            case HAPPYNESS:
                IV.setImageResource(R.drawable.small_circle_happiness);
                break;
            case SURPRISE:
                IV.setImageResource(R.drawable.small_circle_surprise);
                break;
            case ANGER:
                IV.setImageResource(R.drawable.small_circle_anger);
                break;
            case FEAR:
                IV.setImageResource(R.drawable.small_circle_fear);
                break;
            case SADNESS:
                IV.setImageResource(R.drawable.small_circle_sadness);
                break;
            case DISGUST:
                IV.setImageResource(R.drawable.small_circle_disgust);
                break;
        }
    }

    private void setDotEmptyForEmotion(ImageView IV, Emotions emotion) {
        switch(emotion) {
            case HAPPYNESS:
                IV.setImageResource(R.drawable.small_circle_happiness_empty);
                break;
            case SURPRISE:
                IV.setImageResource(R.drawable.small_circle_surprise_empty);
                break;
            case ANGER:
                IV.setImageResource(R.drawable.small_circle_anger_empty);
                break;
            case FEAR:
                IV.setImageResource(R.drawable.small_circle_fear_empty);
                break;
            case SADNESS:
                IV.setImageResource(R.drawable.small_circle_sadness_empty);
                break;
            case DISGUST:
                IV.setImageResource(R.drawable.small_circle_disgust_empty);
                break;
        }
    }
}
