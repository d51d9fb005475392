/*
 * Chart of six emotions drawn over a background image whose language follows the device locale.
 * onSizeChanged builds one RomboShape per emotion at a fixed angle around the view center, and
 * onDraw paints them. Dragging sets the value of the shape whose tip is nearest the finger.
 * setArtworkEmotion stores values to be applied at the next size change. applyArtworkEmotion
 * writes values into the existing shapes at once, and getArtworkEmotion reads the current values
 * back with the stored ids. Those two methods need the shapes, so they must run after the first
 * onSizeChanged.
 */
package it.nornevel.cubo.custom_views.emotions_selector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import it.nornevel.cubo.R;
import it.nornevel.cubo.api.models.ArtworkEmotion;
import it.nornevel.cubo.custom_views.graphics.RomboShape;
import it.nornevel.cubo.custom_views.graphics.Vec2D;
import it.nornevel.cubo.utilities.CuboMathUtilities;
import it.nornevel.cubo.utilities.CuboUtilities;
import it.nornevel.cubo.utilities.Emotions;

import java.util.EnumMap;
import java.util.Locale;

import static it.nornevel.cubo.utilities.Emotions.ANGER;
import static it.nornevel.cubo.utilities.Emotions.DISGUST;
import static it.nornevel.cubo.utilities.Emotions.FEAR;
import static it.nornevel.cubo.utilities.Emotions.HAPPYNESS;
import static it.nornevel.cubo.utilities.Emotions.SADNESS;
import static it.nornevel.cubo.utilities.Emotions.SURPRISE;

/**
 * Implementation of a custom view that can show a chart with 6 emotions.
 */
public class EmotionsSelector extends View{

    private static final String TAG = "EmotionsSelector";

    /**
     * Rebuilt on every size change. EnumMap iterates in enum declaration order, which sets the
     * drawing order in onDraw and the tie-break order in closestRomboShape.
     */
    private EnumMap<Emotions, RomboShape> rombi = new EnumMap<Emotions, RomboShape>(Emotions.class);
    private Emotions[] emotions = new Emotions[]{ANGER, DISGUST, FEAR, HAPPYNESS, SADNESS, SURPRISE };
    /**
     * View center in pixels. Touch points are shifted by it so that shapes are built and
     * hit-tested around (0,0).
     */
    private Vec2D origin =  new Vec2D();
    private Paint mPaint = new Paint();

    private static final int ALPHA = 180;
    private static final float MIN_ORIGIN_RADIUS = 10.0f;
    private static final int MIN_RADIUS_DP = 50;
    private static final int MID_RADIUS_DP = 30;
    /**
     * Only the ratio of these two sizes is used, 750/880 ≈ 0.852, so the background keeps its
     * proportions at any view size.
     */
    private static final float BACKGROUND_WIDTH = 750;
    private static final float BACKGROUND_HEIGHT = 880;

    private RectF viewRect = new RectF();
    private Bitmap backgroundBitmap;

    /**
     * Copied from the applied ArtworkEmotion so that getArtworkEmotion returns the same ids with
     * the edited values.
     */
    private String mUserId = "";
    private int mArtworkId = 0;
    /**
     * Held until onSizeChanged because the shapes it updates do not exist before then.
     */
    private ArtworkEmotion initialEmotion = null;

    public EmotionsSelector(Context context) {
        super(context);
        init();
    }

    public EmotionsSelector(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmotionsSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2.f);

        print("init", "Device locale is:" + Locale.getDefault().getLanguage());

        // An Italian device language selects the Italian background, and any other language
        // selects the English one. The bitmap is decoded once here rather than on each draw.
        if( Locale.getDefault().getLanguage().equals("it"))
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.emotion_selector_it_x2);
        else
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.emotion_selector_en_x2);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        float contentWidth = getWidth() - paddingLeft - paddingRight;
        float contentHeight = getHeight() - paddingTop - paddingBottom;

        // The center comes from the full view size while the radius uses the padded content size,
        // so the chart is centered within the paddings only when they are equal.
        origin.x = getMeasuredWidth() / 2;
        origin.y = getMeasuredHeight() / 2;
        // Radius of the largest circle that fits the content; a 600x800 content area gives 300.
        float radius = Math.min(contentWidth / 2, contentHeight / 2);

        float backgroundWidthRatio = BACKGROUND_WIDTH / BACKGROUND_HEIGHT;
        print("onSizeChanged", "Image ratio: " + backgroundWidthRatio);
        // The background is as tall as the chart's diameter, with width set by the image ratio.
        // For example, radius 300 gives a 600-high and about 511-wide rectangle centered on (0,0).
        float adjustedWidth = 2 * radius * backgroundWidthRatio;
        viewRect = new RectF(-adjustedWidth / 2, -radius, adjustedWidth / 2, radius);

        float minRadius = CuboUtilities.dpToPx(getContext(), MIN_RADIUS_DP);
        float middleRadius = CuboUtilities.dpToPx(getContext(), MID_RADIUS_DP);
        // The outer extent is six sevenths of the radius (300 gives about 257.1 px), which leaves
        // a margin inside the background.
        float maxRadius = radius - (radius / 7);

        // Each pass replaces every shape with a new one. Values set by dragging are not carried
        // over a size change; only initialEmotion is reapplied.
        for (Emotions emotionType : emotions) {
            double angle = getEmotionAngle(emotionType);

            int rombiColorAlpha = getEmotionColorWithAlpha(ALPHA, emotionType);
            RomboShape rombo = new RomboShape(angle, MIN_ORIGIN_RADIUS, minRadius, middleRadius, maxRadius);
            rombo.setColor(rombiColorAlpha);
            rombi.put(emotionType, rombo);
        }

        if(initialEmotion != null) {
            applyArtworkEmotion(initialEmotion);
        }
    }

    private double getEmotionAngle(Emotions emotionType) {
        // The six angles step by 60, from 270 for HAPPYNESS to 570 for DISGUST, and are not
        // wrapped at 360. The starting value 10 is returned only for an emotion with no case.
        double angle = MIN_ORIGIN_RADIUS;
        switch (emotionType) {
            case HAPPYNESS:
                angle = 270;
                break;
            case ANGER:
                angle = 390;
                break;
            case SURPRISE:
                angle = 330;
                break;
            case DISGUST:
                angle = 570;
                break;
            case SADNESS:
                angle = 510;
                break;
            case FEAR:
                angle = 450;
                break;
        }
        return angle;
    }

    private int getEmotionColorWithAlpha(int alpha, Emotions emotionType) {
        int emotionColor = getEmotionColor(emotionType);
        // Keeps the resource color's red, green and blue but replaces its alpha; ALPHA 180 of 255
        // is about 71% opaque.
        return Color.argb(alpha, Color.red(emotionColor), Color.green(emotionColor), Color.blue(emotionColor));
    }

    private int getEmotionColor(Emotions emotionType) {
        int emotionColor = Color.WHITE;
        switch (emotionType) {
            case HAPPYNESS:
                emotionColor = ContextCompat.getColor(getContext(), R.color.happyness);
                break;
            case ANGER:
                emotionColor = ContextCompat.getColor(getContext(), R.color.anger);
                break;
            case SURPRISE:
                emotionColor = ContextCompat.getColor(getContext(), R.color.surprise);
                break;
            case DISGUST:
                emotionColor = ContextCompat.getColor(getContext(), R.color.disgust);
                break;
            case SADNESS:
                emotionColor = ContextCompat.getColor(getContext(), R.color.sadness);
                break;
            case FEAR:
                emotionColor = ContextCompat.getColor(getContext(), R.color.fear);
                break;
        }
        return emotionColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the canvas origin to the view center so that viewRect and the shape paths, both
        // built around (0,0), line up with it.
        canvas.translate(origin.x, origin.y);

        if(backgroundBitmap != null) {
            // A null source rect draws the whole bitmap scaled into viewRect.
            canvas.drawBitmap(backgroundBitmap, null, viewRect, null);
        }
        for (RomboShape rombo : rombi.values()) {
            canvas.drawPath(rombo.updatePath(), rombo.getPaint());
        }
    }

    public void setArtworkEmotion(ArtworkEmotion artworkEmotion) {
        this.initialEmotion = artworkEmotion;
    }

    /**
     * Sets the values but does not invalidate, so the change appears at the next draw pass. Called
     * before onSizeChanged, rombi holds no shapes to update.
     */
    public void applyArtworkEmotion(ArtworkEmotion emotion) {

        mArtworkId = emotion.getArtworkId();
        mUserId = emotion.getUserId();

        rombi.get(HAPPYNESS).setPercValue(emotion.getHappiness());
        rombi.get(SURPRISE).setPercValue(emotion.getSurprise());
        rombi.get(ANGER).setPercValue(emotion.getAnger());
        rombi.get(FEAR).setPercValue(emotion.getFear());
        rombi.get(SADNESS).setPercValue(emotion.getSadness());
        rombi.get(DISGUST).setPercValue(emotion.getDisgust());
    }

    public ArtworkEmotion getArtworkEmotion() {
        // Builds a new object on each call, holding the values the shapes have now, including any
        // changes made by dragging.
        ArtworkEmotion newResponse = new ArtworkEmotion();
        newResponse.setUserId(mUserId);
        newResponse.setArtworkId(mArtworkId);
        newResponse.setHappiness(rombi.get(HAPPYNESS).getPercValue());
        newResponse.setSurprise(rombi.get(SURPRISE).getPercValue());
        newResponse.setAnger(rombi.get(ANGER).getPercValue());
        newResponse.setFear(rombi.get(FEAR).getPercValue());
        newResponse.setSadness(rombi.get(SADNESS).getPercValue());
        newResponse.setDisgust(rombi.get(DISGUST).getPercValue());

        return newResponse;
    }

    /**
     * Package-private and reassigned on every touch event.
     */
    RomboShape closestRombo;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();

        Vec2D touchPoint = new Vec2D(touchX, touchY);
        // Converts from view coordinates to center-relative ones, the space the shapes live in.
        touchPoint.subSelf(origin);

        // find the closest rombo to the touch point
        closestRombo = closestRomboShape(touchPoint);
        // Distance from the center, used as the chosen shape's raw value. A touch 30 px right of
        // and 40 px below the center gives 50.
        float magnitude = CuboMathUtilities.magnitudeOfVector(touchPoint);
        // Only ACTION_MOVE changes a value. Down and up still select a shape and trigger a redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                closestRombo.setRealValue(magnitude);
                break;
            case MotionEvent.ACTION_UP:
                print("onTouchEvent", "Magnitude: "+magnitude);
                break;
        }
        invalidate();

        // Returning true consumes the gesture, so move and up events keep arriving after the down
        // event.
        return true;
    }

    private RomboShape closestRomboShape(Vec2D point) {
        float minDistance = Float.MAX_VALUE;
        // Starting from a fresh RomboShape means the result is never null; if rombi is empty, that
        // blank shape is returned.
        RomboShape closest = new RomboShape();
        for (RomboShape rombo : rombi.values()) {
            Vec2D rombTip = rombo.getTip();
            float vecMagnitude = point.distanceFrom(rombTip);
            // Strict less-than keeps the earlier shape in EnumMap order when two tips are equally
            // distant.
            if (vecMagnitude < minDistance) {
                minDistance = vecMagnitude;
                closest = rombo;
            }
        }
        return closest;
    }

    // for debugging
    private void print(String method, String message) {
        Log.d(TAG, method + " - " + message);
    }
}
