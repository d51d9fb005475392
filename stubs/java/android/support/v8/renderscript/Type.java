// Stand-in for the RenderScript support library (a renderer): the 2D shape of a bitmap allocation.
package android.support.v8.renderscript;

public class Type {

    private final int x;
    private final int y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Element getElement() {
        return Element.U8_4(null);
    }

    public int getCount() {
        return x * y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return 0;
    }

    public boolean hasFaces() {
        return false;
    }

    public boolean hasMipmaps() {
        return false;
    }
}
