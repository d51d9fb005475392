// Stand-in for the RenderScript support library (a renderer): a compiled script.
package android.support.v8.renderscript;

import android.content.res.Resources;

public class ScriptC extends Script {

    /**
     * Loads no script, unlike RenderScript.
     */
    protected ScriptC(RenderScript rs, Resources resources, int resourceId) {
    }
}
