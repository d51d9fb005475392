/*
 * Moves one particle across an area and colors its trail from two bitmaps. Each frame the owner
 * calls futLoc, then arrive for each target and follow, which add steering into acceleration; run
 * then adds edge steering and a brightness force from the FlowField, integrates velocity and
 * position, clears acceleration and slows the agent near an outer circle. deposit writes position
 * and velocity back to the FlowField, and drawTail records positions into a ring buffer and picks
 * a draw color. The two bitmaps are static and shared by every agent, loaded by the first one
 * constructed.
 */
package it.nornevel.cubo.custom_views.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import it.nornevel.cubo.R;
import it.nornevel.cubo.api.models.Artwork;
import it.nornevel.cubo.utilities.CuboMathUtilities;
import it.nornevel.cubo.utilities.DataShapeHelper;

public class Agent {

    private static final float FLOC_MAG = 4f;

    /**
     * Speed cap applied in update and target speed for arrive and edge steering.
     */
    private static final float MAX_VEL = 6.1f;
    private static final float MAX_FORCE = 2.25f;
    private static final float MAX_F_VEL = 1.64f;

    private static final float FLOW_BRIGHT_MAG = 0.809f;

    private static final float DISTANCE_BOUNDARIES = 10;

    private static final float ATTRACTOR_RADIUS = 200; // not used for this project
    private static final float LERP_F = 0.1f;


    /**
     * Minimum brightness a flow-field sample needs to count in isoVal.
     */
    private static final float B_THRESHOLD = 34f;

    private static final int FIXED_R = 3;

    private static final int T_STEP = 1;

    /**
     * Loaded only while still null, so later agents reuse the first agent's bitmaps.
     */
    private static Bitmap hexImage, artworkImage;

    private int width;
    private int height;

    private Vec2D loc = new Vec2D();
    private Vec2D velocity = new Vec2D();
    private Vec2D acceleration = new Vec2D();
    private FlowField flowField;

    // reusable vectors for the per-frame calculations
    private Vec2D desired = new Vec2D(),
            steer = new Vec2D(),
            s = new Vec2D(),
            futLocTemp= new Vec2D(),
            evalBoundsPoint = new Vec2D(),
            sample = new Vec2D(),
            futVec = new Vec2D(),
            futLoc = new Vec2D();

    private Vec2D boundCircleVector2 = new Vec2D();


    /**
     * With T_STEP 1, a point is stored on every second drawTail call.
     */
    private int TCount = 0;
    private final static int tailLength = DataShapeHelper.TAIL_LEN;
    /**
     * Ring buffer of recent positions; indexTail is how many are readable and offsetTail marks the
     * oldest readable slot.
     */
    private Vec2D[] tailPoints = new Vec2D[tailLength];
    private int indexTail = 0;
    private int offsetTail = 0;


    /**
     * Set by arrive within 4 units of a target; a dead agent no longer moves in run.
     */
    private boolean dead;

    /**
     * agentColor is a fixed fallback picked from the artwork; lastColor is the running blend moved
     * toward sampled pixels.
     */
    private int agentColor, lastColor;

    private int drawColor;


    Agent (Vec2D loc, Vec2D vel, FlowField ff, int w, int h, Artwork artwork, Context context) {
        // loc and vel are stored by reference, so the caller's vectors are moved in place.
        this.loc = loc;
        velocity = vel;
        acceleration = new Vec2D(0,0);
        flowField = ff;
        if (hexImage == null){
            hexImage = DataShapeHelper.loadAndResizeBitmapFromResourceId(context.getResources(), R.drawable.hex);
        }
        if (artworkImage == null){
            artworkImage = DataShapeHelper.getBitmapFromStaticArtwork(context);
        }
        int color = getRandomColorInBitmap(artworkImage);
        // Random pixels are drawn until one has brightness of at least 100, for at most 1000
        // draws, so a dark bitmap keeps the last pixel drawn.
        for (int draws = 0; draws < 1000 && CuboMathUtilities.getBrightness(color) < 100; draws++){
            color = getRandomColorInBitmap(artworkImage);
        }
        agentColor = color;
        lastColor = agentColor;

        dead = false;
        width = w;
        height = h;
        // Integer halves of the area size; boundCircle measures distance from this point.
        boundCircleVector2 = new Vec2D(w/2, h/2);

        // Tail slots are allocated once and later overwritten with set, so no vectors are created
        // per frame.
        for (int i = 0; i < tailPoints.length; i++) {
            tailPoints[i] = new Vec2D();
        }
    }

    private int getRandomColorInBitmap(Bitmap bitmap){
        if (bitmap == null){
            throw new IllegalStateException("DataShapeHelper class probably not initialized");
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        return bitmap.getPixel(
                CuboMathUtilities.getRandomIntBeetween(0, bitmapWidth),
                CuboMathUtilities.getRandomIntBeetween(0, bitmapHeight));

    }

    /**
     * boundaries adds its force before update integrates and clears acceleration, and boundCircle
     * then damps the new velocity.
     */
    public void run() {
        if (!dead) {
            boundaries();
            update();
            boundCircle();
        }

    }


    private void update() {
        Vec2D isoVal = isoVal(flowField, 5, 5, 1f);
        isoVal.scaleSelf(FLOW_BRIGHT_MAG);
        acceleration.addSelf(isoVal);
        // acceleration already holds what arrive, follow and boundaries added this frame; clearing
        // it afterwards keeps forces from carrying into the next frame.
        velocity.addSelf(acceleration);
        CuboMathUtilities.limitVector(velocity, MAX_VEL);
        loc.addSelf(velocity);
        acceleration.set(0,0);
    }

    /**
     * Must run before follow, which reads futLoc; afterwards futLoc and futVec refer to the same
     * vector returned by addVectors.
     */
    void futLoc() {
        futVec.set(velocity.x, velocity.y);
        CuboMathUtilities.normalizeVectorAndSetMagnitudeNoRe(futVec, FLOC_MAG);
        futLoc = futVec = CuboMathUtilities.addVectors(futVec, loc);
    }



    void arrive(Vec2D desLoc, float steeringVal) {
        // d2 is the squared offset length, so distances compare against squared radii without a
        // square root.
        desired.set(desLoc.x - loc.x, desLoc.y - loc.y);

        float d2 = (desired.x * desired.x + desired.y * desired.y);
        float mapVal;
        CuboMathUtilities.normalizeVectorNoRe(desired);
        // Inside 200 units the target speed is mapped from 0 to 200 squared onto 0 to MAX_VEL;
        // outside it is MAX_VEL.
        if (d2 < 200*200) {
            mapVal = CuboMathUtilities.map(d2, 0, 200*200, 0, MAX_VEL);
            desired.scaleSelf(mapVal);
            // For example an agent 3 units from a target has d2 of 9, under 16, and is marked
            // dead.
            if (d2 < 4*4) {
                dead = true;
            }
        }
        else {
            desired.scaleSelf(MAX_VEL);
        }

        steer.set(desired.x - velocity.x, desired.y - velocity.y);
        // steeringVal, the per-emotion weight from DataShape, caps the correction.
        CuboMathUtilities.limitVectorNoRe(steer, steeringVal);
        applyForce(steer);
    }

    /**
     * Returns the reused field s, which the caller then scales; it is reset each call. If the
     * look-ahead point is off the area or no sample reaches B_THRESHOLD, s stays zero and adds no
     * force.
     */
    private Vec2D isoVal(FlowField field, float maxDistance, float maxSampleRadius, float nSamples) {
        s.set(0,0);
        futLocTemp.set(velocity.x, velocity.y);
        CuboMathUtilities.normalizeAndSetMagNoRe(futLocTemp, maxDistance);
        futLocTemp.addSelf(loc);
        if (checkBounds(futLocTemp)) {
            int n = 0;
            // sample within a radius of the future location and sum the samples
            // whose brightness reaches the brightness threshold
            for (int i = 0; i < nSamples; i++) {
                sample.set(CuboMathUtilities.getRandomFloatBeetween(-maxSampleRadius, maxSampleRadius),
                        CuboMathUtilities.getRandomFloatBeetween(-maxSampleRadius, maxSampleRadius));
                evalBoundsPoint.set(futLocTemp.x + sample.x, futLocTemp.y + sample.y);
                if (checkBounds(evalBoundsPoint)) {
                    float sb = field.evalBright(evalBoundsPoint);
                    if (sb >= B_THRESHOLD) {
                        n++;
                        CuboMathUtilities.normalizeAndSetMagNoRe(sample, sb);
                        s.addSelf(sample);
                    }
                }
            }
            // average available sample vectors and normalize to maximum force
            if (n > 0) {
                s.scaleSelf(1f/n);
                CuboMathUtilities.normalizeAndSetMagNoRe(s, MAX_FORCE);
            }
        }
        return s;
    }


    void follow() {
        // Steers toward the field value at the look-ahead point, scaled to MAX_F_VEL, capped at
        // MAX_FORCE.
        Vec2D desLoc = flowField.lookup(futLoc);

        desired.set(desLoc.x, desLoc.y);
        desired.scaleSelf(MAX_F_VEL);
        steer.set(desired.x - velocity.x, desired.y - velocity.y);

        CuboMathUtilities.limitVectorNoRe(steer, MAX_FORCE);
        acceleration.addSelf(steer);
    }

    void deposit() {
        flowField.depositPheromone(loc, velocity);
    }


    // newton's law: F = M * A
    private void applyForce(Vec2D force) {
        acceleration.addSelf(force);
    }


    /**
     * Near an edge the desired velocity points inward at 4.27 on that axis and keeps the other; in
     * a corner the vertical branch replaces the horizontal one. It is rescaled to MAX_VEL and the
     * correction capped at MAX_FORCE.
     */
    private void boundaries() {
        int steered = 0;
        desired.set(0,0);
        // left
        if (loc.x < DISTANCE_BOUNDARIES) {
            desired.set(4.27f, velocity.y);
            steered = 1;
        } else if (loc.x > width - DISTANCE_BOUNDARIES) {
            // right
            desired.set(-4.27f, velocity.y);
            steered = 1;
        }

        // top
        if (loc.y < DISTANCE_BOUNDARIES) {
            desired.set(velocity.x, 4.27f);
            steered = 1;
        } else if (loc.y > height - DISTANCE_BOUNDARIES) {
            // bottom
            desired.set(velocity.x, -4.27f);
            steered = 1;
        }

        if (steered == 1) {
            CuboMathUtilities.normalizeAndSetMagNoRe(desired, MAX_VEL);
            steer.set(desired.x - velocity.x, desired.y - velocity.y);
            CuboMathUtilities.limitVectorNoRe(steer, MAX_FORCE);
            applyForce(steer);
        }
    }


    private boolean checkBounds(Vec2D chkPt) {
        // Points exactly on an edge count as inside.
        if ((chkPt.x < 0) || (chkPt.x > width)) {
            return false;
        }
        else if ((chkPt.y < 0) || (chkPt.y > height)) {
            return false;
        }
        else {
            return true;
        }
    }

    private void bounce() {
        if (loc.x < -FIXED_R) {
            velocity.x *= -1;
        }
        if (loc.y < -FIXED_R) {
            velocity.y *= -1;
        }
        if (loc.x > width + FIXED_R) {
            velocity.x *= -1;
        }
        if (loc.y > height + FIXED_R) {
            velocity.y *= -1;
        }
    }

    private void boundCircle() {
        float mapVal;
        // Between 100000 and 144000 squared (radii about 316 and 379) speed is scaled by a factor
        // falling from 0.99 toward 0; beyond, the agent stops. Values exactly at either bound
        // match neither branch.
        float d2 = CuboMathUtilities.distanceToSquare(loc, boundCircleVector2);

        if (d2 > 100000f && d2 < 144000f) {
            mapVal = CuboMathUtilities.map(d2, 100000f, 144000f, 0.99f, 0);
            velocity.scaleSelf(mapVal);
        }
        else if (d2 > 144000f) {
            velocity.set(0, 0);
        }
    }

    void drawTail() {
        TCount++;
        if (TCount > T_STEP) {
            // Trace with tailLength 3: three writes fill slots 0, 1, 2, then indexTail holds at 2
            // and offsetTail becomes 1, so readers see slots 1, 2; the fourth write lands in slot
            // 0, offsetTail becomes 2, giving slots 2, 0. Readers get the newest points oldest
            // first, one fewer than the buffer size.
            tailPoints[(indexTail + offsetTail) % tailLength].set(loc.x, loc.y);
            indexTail += 1;
            if (indexTail == tailLength) {
                indexTail = tailLength - 1;
                offsetTail += 1;
                if (offsetTail == tailLength) {
                    offsetTail = 0;
                }
            }
            TCount = 0;
        }

        if (CuboMathUtilities.getRandomIntBeetween(0, 10) > CuboMathUtilities.getRandomIntBeetween(5, 9)){
            setDrawColorWithImageBitmap(artworkImage);
        }else{
            setDrawColorWithImageBitmap(hexImage);
        }

    }

    private void setDrawColorWithImageBitmap(Bitmap image){
        // Positions on or outside the image edges, row and column 0 included, return early and
        // keep the previous drawColor.
        int xP = (int) ((loc.x / width) * image.getWidth());
        int yP = (int) ((loc.y / height) * image.getHeight());
        if (xP <=0 || yP <= 0 || xP >= image.getWidth() || yP >= image.getHeight()){
            return;
        }
        int color = image.getPixel(xP, yP);
        // Moves lastColor 10 percent toward the pixel; a red of 200 and a sample of 100 give 190.
        lastColor = lerpColor(color, lastColor, LERP_F);
        if (CuboMathUtilities.getBrightness(lastColor) > 63){
            drawColor = lastColor;
        }else{
            drawColor = agentColor;
        }
    }

    /**
     * Moves color2 toward color1 by amt per channel, truncated to int, fully opaque since
     * Color.rgb takes no alpha.
     */
    private int lerpColor(int color1, int color2, float amt){
        float r1 = Color.red(color2);
        float g1 = Color.green(color2);
        float b1 = Color.blue(color2);
        float r2 = Color.red(color1);
        float g2 = Color.green(color1);
        float b2 = Color.blue(color1);
        r1 += amt * (r2 - r1);
        g1 += amt * (g2 - g1);
        b1 += amt * (b2 - b1);
        return Color.rgb((int) r1, (int) g1, (int) b1);
    }




    /**
     * 0 until a first sample lands inside an image.
     */
    public int getDrawColor() {
        return drawColor;
    }

    /**
     * Index 0 is the oldest readable point; valid indices run from 0 to getNTails() minus 1.
     */
    public Vec2D getTailWithIndex(int index){
        index = (index + offsetTail) % tailLength;
        return tailPoints[index];
    }

    public int getNTails(){
        return indexTail;
    }
}
