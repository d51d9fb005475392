/*
 * A drag shadow builder with no attached view whose shadow is a single pixel, so a drag shows
 * almost nothing under the finger.
 */
package it.nornevel.cubo.utilities;

import android.graphics.Point;
import android.view.View;

/**
 * Custom Drag Shadow used to hide the shadow while dragging
 */
public class CuboDragShadowBuilder extends View.DragShadowBuilder
{
    public CuboDragShadowBuilder()
    {
        super();
    }


    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        int width = 1;
        int height = 1;
        int touchX = 0;
        int touchY = 0;
        // The size is 1×1 rather than 0×0 because Android requires drag shadow dimensions to be
        // positive; the touch point sits at the shadow's corner.
        outShadowSize.set(width, height);
        outShadowTouchPoint.set(touchX, touchY);
    }
}
