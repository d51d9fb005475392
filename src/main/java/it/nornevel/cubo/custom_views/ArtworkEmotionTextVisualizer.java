/*
 * Shows six emotion scores of an artwork as rows of a label and a dot indicator, ordered from
 * highest to lowest score. setArtworkEmotion fills three parallel arrays (score, label string
 * resource, emotion) in a fixed order, sorts them together, then writes row i from index i of each
 * array. The row views come from the inflated layout and are looked up once in init. The arrays
 * are reused and refilled on each call, so later calls do not depend on earlier sorts.
 */
package it.nornevel.cubo.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nornevel.cubo.R;
import it.nornevel.cubo.api.models.ArtworkEmotion;
import it.nornevel.cubo.utilities.Emotions;

public class ArtworkEmotionTextVisualizer extends LinearLayout
{
    /**
     * Parallel arrays: index i holds the same emotion's score, label resource and emotion constant
     * in all three, and the sort swaps them together to keep that true.
     */
    private float [] emotionValues = new float [6];
    private int[]   emotionStrings = new int [6];
    private Emotions[]  emotions = new  Emotions [6];
    /**
     * Row views, index 0 being the first row in the layout; set once in init and not replaced
     * afterwards.
     */
    private TextView [] labels = new TextView[6];
    private EmotionDotIndicator [] values = new EmotionDotIndicator[6];

    public ArtworkEmotionTextVisualizer(Context context)
    {
        super(context);
        init();
    }

    public ArtworkEmotionTextVisualizer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ArtworkEmotionTextVisualizer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    protected void init()
    {
        // The layout must provide label01 to label06 and value01 to value06; array position k maps
        // to the id ending in k + 1.
        inflate(getContext(), R.layout.emotion_text_visualizer_view, this);

        labels[0] = (TextView) findViewById(R.id.label01);
        labels[1] = (TextView) findViewById(R.id.label02);
        labels[2] = (TextView) findViewById(R.id.label03);
        labels[3] = (TextView) findViewById(R.id.label04);
        labels[4] = (TextView) findViewById(R.id.label05);
        labels[5] = (TextView) findViewById(R.id.label06);

        values[0] = (EmotionDotIndicator) findViewById(R.id.value01);
        values[1] = (EmotionDotIndicator) findViewById(R.id.value02);
        values[2] = (EmotionDotIndicator) findViewById(R.id.value03);
        values[3] = (EmotionDotIndicator) findViewById(R.id.value04);
        values[4] = (EmotionDotIndicator) findViewById(R.id.value05);
        values[5] = (EmotionDotIndicator) findViewById(R.id.value06);
    }

    /**
     * Order matters: arrays are filled, then sorted, then written to rows; writing before sorting
     * would show the fixed input order instead of highest first.
     */
    public void setArtworkEmotion(ArtworkEmotion artworkEmotion)
    {
        initLocalArrays(artworkEmotion);
        sortValuesArray();
        loadValueForPosition(0);
        loadValueForPosition(1);
        loadValueForPosition(2);
        loadValueForPosition(3);
        loadValueForPosition(4);
        loadValueForPosition(5);
    }

    /**
     * Expects a position from 0 to 5 and arrays already filled by initLocalArrays.
     */
    public void loadValueForPosition(int position)
    {
        labels[position].setText(emotionStrings[position]);
        // The indicator gets the emotion and its score from the same sorted index, which matches
        // the label set just above.
        values[position].setEmotion(emotions[position], emotionValues[position]);
    }

    /**
     * Writes all three arrays back in the fixed order anger, disgust, fear, happiness, sadness,
     * surprise, undoing any earlier sort.
     */
    public void initLocalArrays(ArtworkEmotion artworkEmotion)
    {
        emotionValues [0] = artworkEmotion.getAnger();
        emotionValues [1] = artworkEmotion.getDisgust();
        emotionValues [2] = artworkEmotion.getFear();
        emotionValues [3] = artworkEmotion.getHappiness();
        emotionValues [4] = artworkEmotion.getSadness();
        emotionValues [5] = artworkEmotion.getSurprise();
        emotionStrings[0] = R.string.emotion_anger;
        emotionStrings[1] = R.string.emotion_disgust;
        emotionStrings[2] = R.string.emotion_fear;
        emotionStrings[3] = R.string.emotion_happiness;
        emotionStrings[4] = R.string.emotion_sadness;
        emotionStrings[5] = R.string.emotion_surprise;
        emotions[0] = Emotions.ANGER;
        emotions[1] = Emotions.DISGUST;
        emotions[2] = Emotions.FEAR;
        emotions[3] = Emotions.HAPPYNESS;
        emotions[4] = Emotions.SADNESS;
        emotions[5] = Emotions.SURPRISE;
    }

    // Bubble sort in descending order, keeping emotions and labels aligned with their values
    public void sortValuesArray()
    {
        int i;
        float temp;
        Emotions tempEmotion;
        int tempEmotionString;
        boolean swapped = true;
        int j = 0;

        // Stops after the first pass with no swaps; with six values there are at most six passes,
        // the last one comparing nothing.
        while (swapped)
        {
            swapped = false;
            // Each pass sinks the smallest remaining score to the end, so after pass j the last j
            // slots are final and the next pass stops one slot earlier.
            j++;
            for( i = 0; i < emotionValues.length - j; i++)
            {
                // Strict less-than means equal scores are never swapped, so ties keep the input
                // order, for example anger ahead of disgust. Scores 0.1, 0.5, 0.3, 0, 0, 0 become
                // 0.5, 0.3, 0.1, 0, 0, 0 after one pass, and the second pass finds no swaps and
                // stops.
                if(emotionValues[i] < emotionValues[i + 1])
                {
                    temp = emotionValues[i];
                    emotionValues[i] = emotionValues[i + 1];
                    emotionValues[i + 1] =  temp;

                    tempEmotion = emotions[i];
                    emotions[i] = emotions[i+1];
                    emotions[i+1] = tempEmotion;

                    tempEmotionString = emotionStrings[i];
                    emotionStrings[i]= emotionStrings[i+1];
                    emotionStrings[i+1] = tempEmotionString;

                    swapped = true;
                }
            }
        }
    }
}
