/*
 * Draws a short burst of colored dots that travel outward from the view's center along six fixed
 * directions, one per emotion, with up to three dots per direction depending on that emotion's
 * score. startAnimation builds and starts six EmotionDotsAnimation objects, then fades the whole
 * view to transparent over FADE_OUT_DURATION, telling the delegate when the fade starts and when
 * it ends. Each onDraw moves the canvas origin to the center, advances every animation one step
 * and draws it, and asks for another frame while any animation is still moving. The isAnimating
 * flag blocks a new start until the fade has ended.
 */
package it.nornevel.cubo.custom_views.emotions_selector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.nornevel.cubo.DTOs.DataShapeData;
import it.nornevel.cubo.R;
import it.nornevel.cubo.custom_views.graphics.Vec2D;
import it.nornevel.cubo.utilities.CuboMathUtilities;
import it.nornevel.cubo.utilities.Emotions;

//VIEW FOR EMOTION NUMBER ANIMATION
public class InfoOverDataShape extends View {

    private static final String TAG = "InfoOverDataShape";

    /**
     * Optional listener; every call site checks it for null, so animating works without one.
     */
    private InfoOverDataShapeDelegate mDelegate;

    /**
     * Length in milliseconds of the alpha fade started by startAnimation; the end of this fade,
     * not the dots, decides when isAnimating clears.
     */
    private final static int FADE_OUT_DURATION = 10000;

    /**
     * Half of the shorter side, set in onSizeChanged; each new animation copies it as the distance
     * at which its dots stop.
     */
    private float mMaxDistance;

    /**
     * Center of the view; onDraw translates the canvas here, so dot positions are relative to the
     * center.
     */
    private Vec2D origin = new Vec2D();

    /**
     * One slot per emotion, in the order happiness, surprise, anger, fear, sadness, disgust; slots
     * stay null until the first startAnimation, and every loop skips null entries.
     */
    private EmotionDotsAnimation[] animations = new EmotionDotsAnimation[6];


    private boolean isAnimating = false;

    public InfoOverDataShape(Context context) {
        super(context);
    }

    public InfoOverDataShape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoOverDataShape(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Measured size is used rather than w and h; animations built before this first runs get a
        // max distance of 0.
        origin.set(getMeasuredWidth()/2, getMeasuredHeight()/2);
        mMaxDistance = Math.min(getMeasuredWidth()/2, getMeasuredHeight()/2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(origin.x, origin.y);
        // Update runs before render, so the frame counter that render increments is read by update
        // on the next frame.
        update();
        render(canvas);
    }

    private void update(){
        for (EmotionDotsAnimation animation : animations) {
            if (animation != null) {
                animation.update();
            }
        }
        // Keeps onDraw coming each frame until every animation has stopped; after that only each
        // direction's first dot stays drawn, since the second and third also need their started
        // flags.
        if (isAtLeastOneAnimationRunning()){
            invalidate();
        }
    }

    private void render(Canvas canvas){
        for (EmotionDotsAnimation animation : animations) {
            if (animation != null) {
                animation.render(canvas);
            }
        }
    }

    /**
     * Only p1Started is checked, and update clears all three flags together, so this turns false
     * once every third dot has passed its max distance.
     */
    private boolean isAtLeastOneAnimationRunning(){
        for (EmotionDotsAnimation animation : animations) {
            if (animation != null && animation.isStarted()) {
                return true;
            }
        }
        return false;
    }



    public void startAnimation(DataShapeData data){
        // A call during a running fade is ignored, data included.
        if (isAnimating){
            return;
        }
        // Resets the alpha that the previous fade left at 0.
        setAlpha(1f);
        isAnimating = true;
        if (mDelegate != null){
            mDelegate.onStartAnimation(this);
        }
        // Animations are rebuilt each time, so frame counters and dot positions start from
        // scratch.
        animations[0] = new EmotionDotsAnimation(Emotions.HAPPYNESS, mMaxDistance);
        animations[1] = new EmotionDotsAnimation(Emotions.SURPRISE, mMaxDistance);
        animations[2] = new EmotionDotsAnimation(Emotions.ANGER, mMaxDistance);
        animations[3] = new EmotionDotsAnimation(Emotions.FEAR, mMaxDistance);
        animations[4] = new EmotionDotsAnimation(Emotions.SADNESS, mMaxDistance);
        animations[5] = new EmotionDotsAnimation(Emotions.DISGUST, mMaxDistance);

        // With no data every animation starts with 0, so no dot is visible, but the movement, the
        // fade and the delegate calls still run.
        if (data != null){
            animations[0].start(data.getEmotion().getHappiness());
            animations[1].start(data.getEmotion().getSurprise());
            animations[2].start(data.getEmotion().getAnger());
            animations[3].start(data.getEmotion().getFear());
            animations[4].start(data.getEmotion().getSadness());
            animations[5].start(data.getEmotion().getDisgust());
        }else{
            animations[0].start(0);
            animations[1].start(0);
            animations[2].start(0);
            animations[3].start(0);
            animations[4].start(0);
            animations[5].start(0);
        }
        // The end action fires after the fade whether or not the dots have stopped moving.
        animate().alpha(0f).setDuration(FADE_OUT_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                isAnimating = false;
                if (mDelegate != null){
                    mDelegate.onFinihedAnimation(InfoOverDataShape.this);
                }
            }
        });
        invalidate();
    }

    private double getEmotionAngle(Emotions emotion){
        // Angles run from 270 in steps of 60 in the same emotion order DataShape uses for its
        // attractors, which also start at 270 and add 60; values past 360 are left unreduced. Any
        // other constant gets 10.
        switch (emotion){
            case HAPPYNESS:
                return 270.0d;
            case ANGER:
                return 390.0d;
            case SURPRISE:
                return 330.0d;
            case DISGUST:
                return 570.0d;
            case SADNESS:
                return 510.0d;
            case FEAR:
                return 450.0d;
            default:
                return 10.0d;
        }
    }

    private int getEmotionColor(Emotions emotion){
        switch (emotion){
            case HAPPYNESS:
                return ContextCompat.getColor(getContext(), R.color.happyness);
            case ANGER:
                return ContextCompat.getColor(getContext(), R.color.anger);
            case SURPRISE:
                return ContextCompat.getColor(getContext(), R.color.surprise);
            case DISGUST:
                return ContextCompat.getColor(getContext(), R.color.disgust);
            case SADNESS:
                return ContextCompat.getColor(getContext(), R.color.sadness);
            case FEAR:
                return ContextCompat.getColor(getContext(), R.color.fear);
            default:
                return Color.WHITE;
        }
    }

    /**
     * Keeps the red, green and blue of the emotion color and replaces only its alpha.
     */
    private int getEmotionColorWithAlpha(int alpha, Emotions emotion){
        int baseColor = getEmotionColor(emotion);
        return Color.argb(  alpha,
                Color.red(baseColor),
                Color.green(baseColor),
                Color.blue(baseColor) );
    }


    public void setDelegate(InfoOverDataShapeDelegate delegate) {
        mDelegate = delegate;
    }


    public boolean isAnimating() {
        return isAnimating;
    }

    /**
     * Three dots share one direction and leave one after another: p1 at once, p2 when the frame
     * count reaches distance, p3 at twice that. Each moves outward SPEED units per update until p3
     * is farther than maxDistance, which stops all three.
     */
    private class EmotionDotsAnimation {

        private static final float DOT_SIZE = 7;
        private static final float SPEED = 4;
        private static final int DISTANCE_DIVISOR = 15;

        private Vec2D p1 = new Vec2D(),
                p2 = new Vec2D(), p3 = new Vec2D();

        private boolean showP1 = false, showP2 = false,
                showP3 = false;

        private Paint paint = new Paint();

        private boolean p1Started = false, p2Started = false,
                p3Started = false;

        private int currentFrame = 0;


        private float maxDistance = 0;
        private int distance = 0;

        EmotionDotsAnimation(Emotions emotion, float maxDistance){
            p1 = new Vec2D(1f, getEmotionAngle(emotion));
            p2 = new Vec2D(1f, getEmotionAngle(emotion));
            p3 = new Vec2D(1f, getEmotionAngle(emotion));
            paint.setColor(getEmotionColor(emotion));
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            this.maxDistance = maxDistance;
            // Frame gap between launches; for example a max distance of 300 gives 20, so p2 starts
            // at frame 20 and p3 at frame 40.
            distance = (int) (maxDistance / DISTANCE_DIVISOR);
            Log.d(TAG, "maxDistance set to: " + maxDistance + " distance set to: " + distance);

        }

        void start(float emoValue){
            // The score sets how many dots are visible: 0 or less shows none, above 0 up to 33
            // one, above 33 up to 66 two, above 66 three, so 50 shows p1 and p2. Movement starts
            // in every case.
            if (emoValue > 0 && emoValue <= 33){
                showP1 = true;
            }else if (emoValue > 33 && emoValue <= 66){
                showP1 = true;
                showP2 = true;
            }else if (emoValue > 66){
                showP1 = true;
                showP2 = true;
                showP3 = true;
            }
            p1Started = true;
            Log.d(TAG, String.valueOf(showP1) + " " + String.valueOf(showP2) + " " + String.valueOf(showP3));
        }

        void update(){
            if (p1Started){
                updatePoint(p1);
                // Exact equality works because currentFrame grows by one per render; a distance of
                // 0 launches p2 and p3 on the very first update.
                if (currentFrame == distance){
                    p2Started = true;
                }
            }
            if (p2Started){
                updatePoint(p2);
                if (currentFrame == distance*2){
                    p3Started = true;
                }
            }
            if (p3Started){
                updatePoint(p3);
            }
            // Only p3 is tested; it moves last and at the same speed, so when it passes the limit
            // the others already have.
            if (CuboMathUtilities.magnitudeOfVector(p3) > maxDistance){
                p1Started = false;
                p2Started = false;
                p3Started = false;
            }
        }

        void updatePoint(Vec2D point){
            // New length is the current length plus SPEED, keeping the point's direction.
            CuboMathUtilities.normalizeVectorAndSetMagnitudeNoRe(point,
                    CuboMathUtilities.magnitudeOfVector(point) + SPEED);
        }

        void render(Canvas canvas){
            if (showP1){
                canvas.drawCircle(p1.x, p1.y, DOT_SIZE, paint);
            }
            // p2 and p3 appear only once launched and vanish when the animation stops, while p1
            // stays drawn at its last position.
            if (showP2 && p2Started){
                canvas.drawCircle(p2.x, p2.y, DOT_SIZE, paint);
            }
            if (showP3 && p3Started){
                canvas.drawCircle(p3.x, p3.y, DOT_SIZE, paint);
            }

            // Frames are counted per draw, so the launch timing in update follows the number of
            // draws.
            currentFrame++;
        }

        boolean isStarted(){
            return p1Started;
        }
    }



    /**
     * Both calls pass this view; one comes when a fade begins, the other from the fade's end
     * action.
     */
    public interface InfoOverDataShapeDelegate{
        void onStartAnimation(InfoOverDataShape view);
        void onFinihedAnimation(InfoOverDataShape view);
    }
}
