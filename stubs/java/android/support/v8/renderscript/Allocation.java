// Stand-in for the RenderScript support library (a renderer): an allocation is a bitmap, and
// copyTo hands its pixels on unchanged.
package android.support.v8.renderscript;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Allocation {

    Bitmap bitmap;
    private final Type type;

    private Allocation(Bitmap bitmap) {
        this.bitmap = bitmap;
        type = new Type(bitmap.getWidth(), bitmap.getHeight());
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        return new Allocation(bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(Bitmap.createBitmap(type.getX(), type.getY(), Bitmap.Config.ARGB_8888));
    }

    public Type getType() {
        return type;
    }

    /**
     * Draws, so translucent pixels blend into target; RenderScript copies them.
     */
    public void copyTo(Bitmap target) {
        new Canvas(target).drawBitmap(bitmap, 0, 0, null);
    }

    void copyFrom(Allocation source) {
        bitmap = source.bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
