/*
 * GLSurfaceView that hands all drawing to a DataShapeRenderer. The constructor creates the
 * renderer and installs it. startRendering and setRendererDelegate only forward to that renderer.
 */
package it.nornevel.cubo.custom_views.data_shape_view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import it.nornevel.cubo.DTOs.DataShapeData;
import it.nornevel.cubo.custom_views.graphics.opengl.DataShapeRenderer;

public class DataShapeView extends GLSurfaceView {

    private DataShapeRenderer mRenderer;

    public DataShapeView(Context context) {
        this(context, null);
    }

    public DataShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataShapeView(Context context, AttributeSet attrs, int defStyleAttr) {

        // defStyleAttr is not passed on, since GLSurfaceView offers only a (Context, AttributeSet)
        // constructor.
        super(context, attrs);
        // Requests an OpenGL ES 3 context. GLSurfaceView requires this call before setRenderer and
        // throws if it comes after.
        setEGLContextClientVersion(3);
        mRenderer = new DataShapeRenderer(getContext(), this);
        mRenderer.setSurfaceViewId(this.getId());
        setRenderer(mRenderer);
    }

    public void startRendering(DataShapeData dataShapeData) {
        Log.d("DataShapeView", "startRendering");
        mRenderer.startRendering(dataShapeData);
    }

    public void setRendererDelegate(DataShapeRenderer.DataShapeDelegate delegate) {
        mRenderer.setDelegate(delegate);
    }
}
