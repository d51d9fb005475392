// Stand-in for the RenderScript support library (a renderer): holds a script's arguments.
package android.support.v8.renderscript;

public class FieldPacker {

    public FieldPacker(int length) {
    }

    /**
     * The value is dropped, where RenderScript packs it.
     */
    public void addF32(float value) {
    }
}
