// Stand-in for the RenderScript support library that the blur library calls (no registry serves
// it, and it is a renderer): a context that only remembers the application context.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    public enum ContextType { NORMAL }

    private final Context applicationContext;

    private RenderScript(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static RenderScript create(Context context, ContextType type) {
        return new RenderScript(context);
    }

    public final Context getApplicationContext() {
        return applicationContext;
    }
}
