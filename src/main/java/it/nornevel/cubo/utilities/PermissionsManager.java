package it.nornevel.cubo.utilities;

import android.util.SparseArray;

/**
 * Callbacks that wait for a permission request, keyed by its request code; each runs once, after
 * every permission of its request was granted.
 */
public class PermissionsManager {

    private static final SparseArray<Runnable> callbacks = new SparseArray<>();

    /**
     * removed before it runs, so it runs at most once and may register again under the same code;
     * an unknown code does nothing.
     */
    public static void runCallback(int requestCode) {
        Runnable callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.run();
        }
    }
}
