/*
 * The constructor uploads a rectangle's four corners to a GL array buffer and delete frees it;
 * both must run with the GL context current.
 */
package it.nornevel.cubo.custom_views.graphics.opengl;

import android.opengl.GLES30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Holds the vertex buffer of a width by height rectangle, made on the GL thread, until delete.
 */
public class RectRenderer {

    private final int[] buffer = new int[1];

    public RectRenderer(int width, int height) {
        // Eight floats, x then y for each corner; a 3 by 2 rectangle gives 0,0, 3,0, 0,2, 3,2.
        float[] rect = {0, 0, width, 0, 0, height, width, height};
        FloatBuffer vertices = ByteBuffer.allocateDirect(rect.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(rect).rewind();
        GLES30.glGenBuffers(1, buffer, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffer[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, rect.length * 4, vertices, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    }

    public void delete() {
        GLES30.glDeleteBuffers(1, buffer, 0);
    }
}
