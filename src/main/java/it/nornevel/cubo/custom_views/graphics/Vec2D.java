/*
 * Mutable two-dimensional float vector. add, sub and copy return new instances, while addSelf,
 * subSelf, scaleSelf, div and the set methods change this one, so callers sharing an instance see
 * each other's changes.
 */
package it.nornevel.cubo.custom_views.graphics;

public class Vec2D {

    public float x, y;

    public Vec2D() {
        x = 0;
        y = 0;
    }

    public Vec2D(Vec2D v) {
        x = v.x;
        y = v.y;
    }

    public Vec2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * This overload is chosen when the second argument is a double: new Vec2D(1f, 2f) is a point,
     * while new Vec2D(1f, 2.0) is a radial vector.
     */
    public Vec2D(float r, double theta) {
        setFromRadial(r, theta);
    }

    /**
     * The angle is in degrees: r = 2 and theta = 90 give roughly (0, 2).
     */
    public Vec2D setFromRadial(float r, double theta) {
        this.x = (float) Math.cos(Math.toRadians(theta)) * r;
        this.y = r * (float) Math.sin(Math.toRadians(theta));
        return this;
    }

    public Vec2D add(Vec2D v) {
        return new Vec2D(this.x + v.x, this.y + v.y);
    }

    public Vec2D addSelf(Vec2D v) {
        x += v.x;
        y += v.y;
        return this;
    }

    public Vec2D sub(Vec2D v) {
        return new Vec2D(x - v.x, y - v.y);
    }

    public Vec2D subSelf(Vec2D v) {
        x -= v.x;
        y -= v.y;
        return this;
    }

    public final float magSquared() {
        return (x * x + y * y);
    }

    public Vec2D div(float n) {
        // An n of 0 makes the reciprocal infinite, so the components become infinite or NaN.
        float oneOverN = 1 / n;
        x *= oneOverN;
        y *= oneOverN;
        return this;
    }

    public Vec2D scaleSelf(float n) {
        x *= n;
        y *= n;
        return this;
    }

    public Vec2D copy() {
        return new Vec2D(x, y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(final Vec2D v) {
        x = v.x;
        y = v.y;
    }

    public Vec2D set(double x2, double y2) {
        x = (float) x2;
        y = (float) y2;
        return this;
    }

    public float distanceFrom(final Vec2D v) {
        return (float) Math.sqrt(  Math.pow(x - v.x, 2) + Math.pow(y - v.y, 2) );
    }

    /**
     * Skips the square root that distanceFrom takes. A null argument yields NaN instead of
     * throwing.
     */
    public float distanceToSquared(Vec2D v) {
        if (v != null) {
            float dx = x - v.x, dy = y - v.y;
            return dx * dx + dy * dy;
        }
        return Float.NaN;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
