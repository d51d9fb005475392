package it.nornevel.cubo.custom_views.graphics.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import it.nornevel.cubo.DTOs.DataShapeData;
import it.nornevel.cubo.custom_views.data_shape_view.DataShapeView;
import it.nornevel.cubo.custom_views.graphics.Agent;
import it.nornevel.cubo.custom_views.graphics.DataShape;
import it.nornevel.cubo.custom_views.graphics.Vec2D;
import it.nornevel.cubo.utilities.DataShapeHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws an agent simulation as alpha-blended line segments into an FBO over 240 frames, then reads
 * the result back as a Bitmap.
 */
public class DataShapeRenderer implements GLSurfaceView.Renderer {

    /**
     * Interface di callback per il rendering della data shape
     */
    public interface DataShapeDelegate {
        void onStartRendering(int surfaceViewId);
        void onRendering(int surfaceViewId, int start, int end, int current);
        void onFinishedRendering(int surfaceViewId, Bitmap shapeBitmap);
    }

    private int vertexVbo;
    private int vao;
    private int ibo;

    private int viewWidth;
    private int viewHeight;

    private FBO fbo;
    private RectRenderer rectRenderer;
    private TextureRenderer textureRenderer;
    private DataShapeShader dataShapeShader;

    private DataShape dataShape;
    private int indexToDraw = 0;
    private int currentFrame = 0;
    private int floatBufferIndex = 0;

    private boolean isRendering = false;

    private DataShapeDelegate mDelegate = null;
    private int surfaceViewId;

    private DataShapeView mDataShapeView;


    /**
     * Buffer degli attributi dei vertici (x, y, r, g, b, a)
     */
    private float[] floatBuffer = new float[1440000];

    /**
     * Matrice di proiezione
     */
    private float[] modelViewProjection = new float[16];

    public DataShapeRenderer(Context applicationContext, DataShapeView dataShapeView) {
        dataShape = new DataShape(applicationContext);
        this.mDataShapeView = dataShapeView;
    }

    public void setDelegate(DataShapeDelegate dataShapeDelegate) {
        this.mDelegate = dataShapeDelegate;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Init
        Matrix.setIdentityM(modelViewProjection, 0);
        // Top-left origin with y pointing down over an 800 by 800 space, matching FlowField's 400
        // cells times 2 pixels.
        Matrix.orthoM(modelViewProjection, 0, 0, DataShapeHelper.WIDTH, DataShapeHelper.HEIGHT, 0, 0, 1);

        dataShapeShader = new DataShapeShader();

        FloatBuffer initialFloatBuff = ByteBuffer.allocateDirect(1440000*4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

        // 960,000 bytes hold exactly 240,000 ints, one index per vertex slot.
        IntBuffer initialIntBuff = ByteBuffer.allocateDirect(960000)
            .order(ByteOrder.nativeOrder()).asIntBuffer();

        // Fill data buffer with zeroes
        for (int i = 0; i < floatBuffer.length; i++) {
            floatBuffer[i] = 0;
        }

        // Fill initial float buffer
        for (int i = 0; i < 240000; i++) {
            initialFloatBuff.put(0);
            initialFloatBuff.put(0);
            initialFloatBuff.put(0);
            initialFloatBuff.put(0);
            initialFloatBuff.put(0);
            initialFloatBuff.put(0);
        }
        initialFloatBuff.rewind();

        // *** Create vao
        int[] vaos = new int[1];
        GLES30.glGenVertexArrays(1, vaos, 0);
        vao = vaos[0];
        GLES30.glBindVertexArray(vao);
        {
            // *** Create vbo
            int[] vbos = new int[1];
            GLES20.glGenBuffers(1, vbos, 0);
            vertexVbo = vbos[0];
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexVbo);
            {
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, floatBuffer.length*4, FloatBuffer.wrap(floatBuffer), GLES20.GL_DYNAMIC_DRAW); // DYNAMIC_DRAW because it changes frequently


                // Indicate to opengl that position & color is set in vertex buffer
                // position
                int position = GLES30.glGetAttribLocation(dataShapeShader.program(), "position");
                GLES30.glEnableVertexAttribArray(position);
                // The stride is 24 bytes per vertex; colour starts at byte offset 8, after the two
                // position floats.
                GLES30.glVertexAttribPointer(position, 2, GLES30.GL_FLOAT, false, 24 /* 6 (components) * 4 (byte di un float) */, 0);

                // lerpColor
                int color = GLES30.glGetAttribLocation(dataShapeShader.program(), "lerpColor");
                GLES30.glEnableVertexAttribArray(color);
                GLES30.glVertexAttribPointer(color, 4, GLES30.GL_FLOAT, false, 24,8);
            }
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            // *** vbo associated with vao for index buffer

            // fill id buffer, dafault sequential
            for (int i = 0; i < 240000; i++) {
                initialIntBuff.put(i);
            }
            initialIntBuff.rewind();

            // create index buffer object
            int[] ibos = new int[1];
            GLES20.glGenBuffers(1, ibos, 0);
            ibo = ibos[0];
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,  ibo);
            {
                // The element buffer binding is recorded inside the VAO, which is why it is made
                // while the VAO is still bound.
                GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, initialIntBuff.capacity()*4, initialIntBuff, GLES20.GL_STATIC_DRAW);
            }
        }
        GLES30.glBindVertexArray(0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Salva altezza e larghezza
        Log.d("DataShapeRenderer", "onSurfaceChanged width: " + width + " height: " + height);
        this.viewWidth = width;
        this.viewHeight = height;


        // A new size replaces the FBO and the renderers, so the old ones are deleted first.
        if (fbo != null) {
            fbo.delete();
            textureRenderer.delete();
            rectRenderer.delete();
        }
        // Create FBO
        fbo = new FBO(width, height);

        // Create renderers
        textureRenderer = new TextureRenderer(DataShapeHelper.WIDTH, DataShapeHelper.HEIGHT);
        textureRenderer.flip(true);

        rectRenderer = new RectRenderer(DataShapeHelper.WIDTH, DataShapeHelper.HEIGHT);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (isRendering) {
            // Se siamo al primo frame del processo di generazione della shape
            if (currentFrame == 0) {
                // Avviso il delegate
                if (mDelegate != null) {
                    mDelegate.onStartRendering(surfaceViewId);
                }
            }

            // Simulation steps for frames 0 to 239 only; frame 240 renders once more without
            // updating and then exports.
            if (currentFrame < DataShapeHelper.MAX_FRAMES) {
                update();

                // Avviso il delegate che il rendering sta procedendo
                if (mDelegate != null) {
                    mDelegate.onRendering(surfaceViewId, 0, DataShapeHelper.MAX_FRAMES, currentFrame);
                }
            }

            render(gl);

            // Se siamo arrivati all'ultimo frame di rendering della shape
            if (currentFrame == DataShapeHelper.MAX_FRAMES) {
                // Export and stopping only happen when a delegate is set; without one, isRendering
                // stays true and frames keep counting past 240.
                if (mDelegate != null) {
                    isRendering = false;

                    // Crea un bitmap dell'opengl rendering
                    Bitmap shapeBitmap = exportBitmap(0, 0, mDataShapeView.getWidth(), mDataShapeView.getHeight());

                    mDelegate.onFinishedRendering(surfaceViewId, shapeBitmap);
                }
            }

            currentFrame++;
        }
    }

    private void update() {
        indexToDraw = 0;
        floatBufferIndex = 0;

        for (Agent agent : dataShape.getAgents()) {
            dataShape.updateAgent(agent);
            addRenderAgent(agent);
        }

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexVbo);
        // Uploads only the vertices written this frame: indexToDraw vertices times 24 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, indexToDraw*24, FloatBuffer.wrap(floatBuffer), GLES20.GL_DYNAMIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    }


    private void addRenderAgent(Agent agent) {
        // Calcolo il colore dell'agent
        float agentColorR = Color.red(agent.getDrawColor()) / 255.0F;
        float agentColorG = Color.green(agent.getDrawColor()) / 255.0F;
        float agentColorB = Color.blue(agent.getDrawColor()) / 255.0F;
        float agentColorA = Color.alpha(agent.getDrawColor()) / 255.0F;

        // Each pair of consecutive tail points becomes one segment, 12 floats.
        for (int i = 1; i < agent.getNTails(); i++) {
            Vec2D v1 = agent.getTailWithIndex(i - 1);
            Vec2D v2 = agent.getTailWithIndex(i);

            float xx = v1.x - v2.x;
            float yy = v1.y - v2.y;
            float distSq = xx * xx + yy * yy;

            // Segments of 30 pixels or longer are skipped, which drops jumps between far-apart
            // tail points.
            if (distSq < 900.0F) {
                // Vertici della linea
                floatBuffer[floatBufferIndex++] = v1.x;
                floatBuffer[floatBufferIndex++] = v1.y;

                // ColorR
                floatBuffer[floatBufferIndex++] = agentColorR;
                // ColorG
                floatBuffer[floatBufferIndex++] = agentColorG;
                // ColorB
                floatBuffer[floatBufferIndex++] = agentColorB;
                // ColorA
                floatBuffer[floatBufferIndex++] = agentColorA;

                floatBuffer[floatBufferIndex++] = v2.x;
                floatBuffer[floatBufferIndex++] = v2.y;

                // ColorR
                floatBuffer[floatBufferIndex++] = agentColorR;
                // ColorG
                floatBuffer[floatBufferIndex++] = agentColorG;
                // ColorB
                floatBuffer[floatBufferIndex++] = agentColorB;
                // ColorA
                floatBuffer[floatBufferIndex++] = agentColorA;

                // Quando dobbiamo disegnare una linea in più ricorda di incrementare indexToDraw
                indexToDraw += 2;
            }
        }
    }

    private void render(GL10 gl) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        {
            fbo.begin();

            // The FBO is cleared only on the first frame, so line drawings add up across frames
            // into the final image.
            if (currentFrame == 0) {
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }

            GLES30.glUseProgram(dataShapeShader.program());
            {
                GLES30.glUniformMatrix4fv(GLES30.glGetUniformLocation(dataShapeShader.program(), "modelViewProjectionMatrix"), 1, false, modelViewProjection, 0);

                GLES30.glBindVertexArray(vao);
                {
                    GLES30.glLineWidth(3.0F);

                    GLES30.glEnable(GLES30.GL_BLEND);
                    GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
                    GLES30.glDrawElements(GLES30.GL_LINES, indexToDraw, GLES30.GL_UNSIGNED_INT, 0);
                    GLES30.glDisable(GLES30.GL_BLEND);
                }
                GLES30.glBindVertexArray(0);
            }
            GLES30.glUseProgram(0);

            fbo.end();

            // Render to screen
            textureRenderer.render(fbo.getTextureID());
        }
    }

    /**
     * Must run on the GL thread with the context current; fbo and the renderers are only created
     * in onSurfaceChanged.
     */
    public void tearDown() {
        // Delete renderers
        fbo.delete();
        textureRenderer.delete();
        rectRenderer.delete();

        // Delete buffers
        int[] vbos = new int[1];

        vbos[0] = ibo;
        GLES30.glDeleteBuffers(1, vbos, 0);

        vbos[0] = vertexVbo;
        GLES30.glDeleteBuffers(1, vbos, 0);

        vbos[0] = vao;
        GLES30.glDeleteVertexArrays(1, vbos, 0);

        dataShape = null;

        GLES30.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public void startRendering(DataShapeData data) {
        dataShape.setData(data);
        // Each shape is rendered from its first frame.
        currentFrame = 0;
        isRendering = true;
    }

    public void setSurfaceViewId(int surfaceViewId) {
        this.surfaceViewId = surfaceViewId;
    }

    /**
     * ExportBitmap from pixel in OpenGL surface
     *
     * @param x      The horizontal position of the image in pixels.
     * @param y      The vertical position of the image in pixels (from the bottom)
     * @param width  The width of the image in pixels.
     * @param height The height of the image in pixels.
     * @return the bitmap, or null if the pixels could not be read
     */
    private Bitmap exportBitmap(int x, int y, int width, int height) throws OutOfMemoryError {
        Bitmap bitmap = null;
        IntBuffer pixelBuffer = IntBuffer.allocate(width * height);
        int[] pixels = new int[width * height];

        // The reading buffer changes
        pixelBuffer.position(0);

        try {
            GLES30.glReadPixels(x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, pixelBuffer);

            // Fill the bitmap
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int pixel = pixelBuffer.get(i * width + j);
                    // glReadPixels gives RGBA bytes, which an int holds as ABGR in little-endian
                    // order; swapping the red and blue bytes gives the ARGB that Bitmap expects.
                    int red = (pixel << 16) & 0x00FF0000;
                    int blue = (pixel >> 16) & 0x000000FF;

                    // Set R and B
                    pixel = (pixel & 0xFF00FF00) | red | blue;

                    // GL rows run bottom-up, so rows are flipped vertically.
                    pixels[(height - i - 1) * width + j] = pixel;
                }
            }

            bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (GLException e) {
            return null;
        }

        return bitmap;
    }
}
