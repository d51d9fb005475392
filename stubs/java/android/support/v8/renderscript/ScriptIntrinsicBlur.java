// Stand-in for the RenderScript support library (a renderer): the blur passes its input through.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur extends Script {

    private Allocation input;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    /**
     * Radius ignored; RenderScript rejects values outside (0, 25].
     */
    public void setRadius(float radius) {
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        output.copyFrom(input);
    }
}
