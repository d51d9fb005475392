/*
 * Static float helpers for Vec2D geometry, angle conversion, random ranges, clamping, linear
 * mapping and color brightness. The vector methods change the Vec2D passed in. Those that return a
 * Vec2D return that same object, so calls can be chained, while the void variants only mutate. A
 * single lazily created Random backs both random helpers.
 */
package it.nornevel.cubo.utilities;

import android.graphics.Color;

import it.nornevel.cubo.custom_views.graphics.Vec2D;

import java.util.Random;

/**
 * Utility class used for math and Vec2D operations.
 */
public class CuboMathUtilities
{
    // Fields
    private static Random _random;

    /**
     * Creates the shared Random on the first call; later calls reuse it, so all random values come
     * from one sequence.
     */
    private static Random getRandom()
    {
        if (_random == null) _random = new Random();
        return _random;
    }

    // Methods

    public static float dotProduct(Vec2D v1, Vec2D v2)
    {
        return (v1.x * v2.x + v1.y * v2.y);
    }

    public static float degreeToRadians(float angle)
    {
        return (float) (angle * (Math.PI / 180.0));
    }

    public static float radiansToDegrees(float angle)
    {
        return (float) (angle * (180.0 / Math.PI));
    }

    public static float getRandomFloatBeetween(float min, float max)
    {
        // The result lies in [min, max) because nextFloat gives [0, 1) scaled by the width; for
        // example, min 2, max 6 and a draw of 0.5 give 4.
        return min + getRandom().nextFloat() * (max - min);
    }

    public static int getRandomIntBeetween(int min, int max)
    {
        // The upper bound is exclusive: min 3 and max 7 give 3 to 6. nextInt needs a positive
        // bound, so max must be greater than min.
        return min + getRandom().nextInt(max - min);
    }

    public static int getBrightness(int color)
    {
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);

        // Brightness is the largest of the three channels, from 0 to 255, and alpha is ignored;
        // for 0xFF336699, red 51, green 102 and blue 153 give 153.
        int max = r > g ? r : g;
        max = max > b ? max : b;

        return max;
    }

    private static Vec2D normalizeVectorAndSetMagnitude(Vec2D v, float mag)
    {
        double vx = v.x;
        double vy = v.y;
        double znum = mag;

        // The vector is scaled to length mag by multiplying by mag over its current length, in
        // double precision; (3,4) with mag 10 gives a factor of 2 and (6,8). A zero-length vector
        // divides by zero, so v must be non-zero.
        double zd = Math.sqrt(vx * vx + vy * vy);
        znum /= zd;
        vx *= znum;
        vy *= znum;

        v.set(vx, vy);

        return v;
    }

    public static void normalizeAndSetMagNoRe(Vec2D v, float mag)
    {
        double znum = mag;

        // Same rescaling, but the result is written straight into the components instead of going
        // through set.
        double zd = Math.sqrt(v.x * v.x + v.y * v.y);
        znum /= zd;

        v.x *= znum;
        v.y *= znum;
    }

    public static void normalizeVectorAndSetMagnitudeNoRe(Vec2D v, float mag)
    {
        double vx = v.x;
        double vy = v.y;
        double znum = mag;

        double zd = Math.sqrt(v.x * v.x + v.y * v.y);
        znum /= zd;

        vx *= znum;
        vy *= znum;

        v.set(vx, vy);
    }

    private static float magnitudeSquareOfVector(Vec2D v)
    {
        return v.x * v.x + v.y * v.y;
    }

    public static float magnitudeOfVector(Vec2D v)
    {
        return (float) Math.sqrt(v.x * v.x + v.y * v.y);
    }

    public static Vec2D normalizeVector(Vec2D v)
    {
        // Multiplies by the reciprocal of the length so v ends with length 1; (3,4) becomes
        // (0.6,0.8). A zero vector must not be passed.
        float mag = magnitudeOfVector(v);
        mag = 1 / mag;

        v.x *= mag;
        v.y *= mag;

        return v;
    }

    public static void normalizeVectorNoRe(Vec2D v)
    {
        float mag = magnitudeOfVector(v);
        mag = 1 / mag;
        v.x *= mag;
        v.y *= mag;
    }

    public static Vec2D limitVector(Vec2D v, float mag)
    {
        // Squared lengths are compared to avoid a square root, and only vectors longer than mag
        // are rescaled. (3,4) with mag 2 gives 25 > 4 and becomes (1.2,1.6); with mag 5 it is
        // returned unchanged, since 25 is not greater than 25.
        float mag2 = magnitudeSquareOfVector(v);

        if (mag2 > mag * mag)
        {
            return normalizeVectorAndSetMagnitude(v, mag);
        }
        else
        {
            return v;
        }

    }

    public static void limitVectorNoRe(Vec2D v, float mag)
    {
        float mag2 = magnitudeSquareOfVector(v);
        if (mag2 > mag * mag) normalizeAndSetMagNoRe(v, mag);
    }


    public static Vec2D addVectors(Vec2D v1, Vec2D v2)
    {
        // Adds v2 into v1 in place; v2 is left unchanged.
        v1.x += v2.x;
        v1.y += v2.y;

        return v1;
    }

    public static float distanceToSquare(Vec2D v1, Vec2D v2)
    {
        final float dx = v1.x - v2.x;
        final float dy = v1.y - v2.y;

        // Squared distance: (1,1) and (4,5) give 25. Compare it against a squared radius to skip
        // the square root.
        return dx * dx + dy * dy;
    }

    public static float constraint(float value, float min, float max)
    {
        // Clamps to [min, max], expecting min <= max: 12 with 0..10 gives 10, and -3 gives 0.
        value = (value > max) ? max : ((value < min) ? min : value);

        return value;
    }

    public static int constraint(int value, int min, int max)
    {
        value = (value > max) ? max : ((value < min) ? min : value);

        return value;
    }

    public static float map(float value, float istart, float istop,
                            float ostart, float ostop)
    {
        // Linear remap from the input range to the output range: 5 in 0..10 mapped to 0..100 gives
        // 50. Values outside the input range are extrapolated, not clamped, and istart equal to
        // istop divides by zero.
        return ostart + (ostop - ostart) * ((value - istart) / (istop - istart));
    }

}
