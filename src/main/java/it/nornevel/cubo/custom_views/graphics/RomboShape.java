/*
 * Builds a four-point filled outline from polar vertices around an angle in degrees. It treats the
 * length of the fourth vertex, the tip, as an adjustable value bounded by minRadius and maxRadius.
 * Setting the value as a real length or as a 0 to 100 percentage rescales the tip. updatePath then
 * rebuilds the path from the current vertices for drawing with getPaint.
 */
package it.nornevel.cubo.custom_views.graphics;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import it.nornevel.cubo.utilities.CuboMathUtilities;

public class RomboShape {

    private Path mPath;
    private Paint mPaint;
    private Vec2D v1, v2, v3, v4;
    private double mTheta;
    private float minRadius, maxRadius;

    public RomboShape() {
        mPath = new Path();
        mPaint = new Paint();
        v1 = new Vec2D();
        v2 = new Vec2D();
        v3 = new Vec2D();
        v4 = new Vec2D();


        initPaint();
    }

    public RomboShape(double theta, float side2TipSize, float center2TailSize, float side2SideSize, float center2TipSize) {
        mPath = new Path();
        mPaint = new Paint();

        mTheta = theta;
        minRadius = center2TailSize;
        maxRadius = center2TipSize;

        // The side vertices sit 50 degrees either side of theta. The tip starts at
        // center2TailSize, which is also the lower bound of its length.
        v1 = new Vec2D().setFromRadial(side2SideSize, mTheta- 50);
        v2 = new Vec2D().setFromRadial(side2TipSize, mTheta);
        v3 = new Vec2D().setFromRadial(side2SideSize, mTheta+ 50);
        v4 = new Vec2D().setFromRadial(center2TailSize, mTheta);

        initPaint();
    }

    public double getAngle(){
        return mTheta;
    }

    public void initPaint() {
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
    }


    public Paint setColor(int color) {
        mPaint.setColor(color);
        return mPaint;
    }

    public Path updatePath() {

        // Reset so that repeated calls do not append a second outline to the shared path.
        mPath.reset();

        mPath.moveTo (v1.x, v1.y);
        mPath.lineTo(v2.x, v2.y);
        mPath.lineTo(v3.x, v3.y);
        mPath.lineTo(v4.x, v4.y);
        mPath.lineTo(v1.x, v1.y);
        mPath.close();

        return mPath;
    }

    public Paint getPaint() {
        return mPaint;
    }

    private float constraint(float v, float min, float max) {
        float newValue = v;

        if (newValue >= max) {
            newValue = max;
        } else if (newValue <= min) {
            newValue = min;
        }

        return newValue;
    }

    public RomboShape setRealValue(float newValue) {
        float value = constraint(newValue, minRadius, maxRadius);
        Vec2D tip = getTip();
        CuboMathUtilities.normalizeVectorAndSetMagnitudeNoRe(tip, value);
        getTip().set(tip.x, tip.y);
        return this;
    }

    public RomboShape setPercValue(float newValue) {
        float value = constraint(newValue, 0, 100);
        float perc = value/100;
        // Linear map onto the radius range: with minRadius 10 and maxRadius 50, an input of 25
        // gives 10 + 0.25 * 40 = 20.
        perc = minRadius + perc*(maxRadius - minRadius);
        return setRealValue(perc);
    }

    public float getPercValue() {
        float p = CuboMathUtilities.magnitudeOfVector(getTip());

        // Inverse of setPercValue: a tip length of 20 in the same range gives (20 - 10) / 40 * 100
        // = 25.
        return ((p - minRadius) / (maxRadius - minRadius)) * 100;
    }

    public Vec2D getTip() {
        return v4;
    }


}
