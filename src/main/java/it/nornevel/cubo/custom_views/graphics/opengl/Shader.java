/*
 * Subclasses supply the vertex and fragment sources. program() compiles and links them on its
 * first call, caches the id and returns it on later calls; delete frees it and resets the id, so
 * the next program() call builds it again.
 */
package it.nornevel.cubo.custom_views.graphics.opengl;

import android.opengl.GLES30;
import android.util.Log;

/**
 * A GLES program built from the sources a subclass gives; it is compiled and linked on first use,
 * on the GL thread.
 */
public abstract class Shader {

    private int program;

    protected abstract String vertexShaderSource();

    protected abstract String fragmentShaderSource();

    public int program() {
        // Zero marks "not built"; glCreateProgram returns 0 only on error, so a built program is
        // not rebuilt.
        if (program == 0) {
            program = GLES30.glCreateProgram();
            GLES30.glAttachShader(program, compile(GLES30.GL_VERTEX_SHADER, vertexShaderSource()));
            GLES30.glAttachShader(program, compile(GLES30.GL_FRAGMENT_SHADER, fragmentShaderSource()));
            GLES30.glLinkProgram(program);
            int[] status = new int[1];
            GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, status, 0);
            // A link failure is only logged; the id is still cached and returned.
            if (status[0] == 0) {
                Log.e("Shader", "Link failed: " + GLES30.glGetProgramInfoLog(program));
            }
        }
        return program;
    }

    public void delete() {
        if (program != 0) {
            GLES30.glDeleteProgram(program);
            program = 0;
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        int[] status = new int[1];
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, status, 0);
        // A failed compile is only logged and the shader is still attached, so the program's link
        // then fails too.
        if (status[0] == 0) {
            Log.e("Shader", "Compile failed: " + GLES30.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
