// Stand-in for the RenderScript support library (a renderer): running a kernel passes the input
// through to the output.
package android.support.v8.renderscript;

public class Script {

    public static final class LaunchOptions {
    }

    protected void forEach(int slot, Allocation in, Allocation out, FieldPacker values, LaunchOptions options) {
        out.copyFrom(in);
    }

    /**
     * Runs nothing, unlike RenderScript.
     */
    protected void invoke(int slot, FieldPacker values) {
    }
}
