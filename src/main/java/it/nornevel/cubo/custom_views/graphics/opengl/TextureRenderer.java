/*
 * Draws a 2D texture as a quad that fills the viewport, using a small GLSL program held in an
 * anonymous Shader subclass. The constructor fills one direct float buffer with four interleaved
 * x, y, u, v vertices. Each render call binds the texture to unit 0, passes the current flip flag
 * as a uniform, points both vertex attributes into that buffer, draws a four-vertex strip and then
 * unbinds the texture and program. All GLES calls need a current GL context on the calling thread.
 */
package it.nornevel.cubo.custom_views.graphics.opengl;

import android.opengl.GLES30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport; flip turns it upside down, as a framebuffer texture
 * needs when it is shown on screen.
 */
public class TextureRenderer {

    /**
     * Supplies the sources for the program that render uses; render looks up the attribute names
     * position and texCoord and the uniform names texture and flip, so those names must match
     * these strings.
     */
    private final Shader shader = new Shader() {
        @Override
        protected String vertexShaderSource() {
            // Flipping mirrors only v: with flip set, a vertex with texCoord.y 0 samples at 1 and
            // one with 1 samples at 0, which turns the image upside down while x stays as it is.
            return "attribute vec2 position;" +
                    "attribute vec2 texCoord;" +
                    "uniform float flip;" +
                    "varying vec2 uv;" +
                    "void main()" +
                    "{" +
                    "   uv = vec2(texCoord.x, flip > 0.5 ? 1.0 - texCoord.y : texCoord.y);" +
                    "   gl_Position = vec4(position, 0, 1);" +
                    "}";
        }

        @Override
        protected String fragmentShaderSource() {
            // mediump precision is declared because a GLSL ES fragment shader has no default float
            // precision.
            return "precision mediump float;" +
                    "uniform sampler2D texture;" +
                    "varying vec2 uv;" +
                    "void main()" +
                    "{" +
                    "   gl_FragColor = texture2D(texture, uv);" +
                    "}";
        }
    };

    /**
     * Four vertices of four floats each, laid out x, y, u, v; render reads positions from offset 0
     * and texture coordinates from offset 2 with a 16-byte stride.
     */
    private final FloatBuffer vertices;
    /**
     * Read on every render call, so a change takes effect on the next draw.
     */
    private boolean flip;

    /**
     * The texture is stretched over the whole viewport, whatever its width and height.
     */
    public TextureRenderer(int width, int height) {
        // x, y, u, v for a strip of two triangles covering the viewport
        float[] quad = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};
        // Four bytes per float; GL reads this memory directly, so the buffer must be direct and in
        // the platform's native byte order.
        vertices = ByteBuffer.allocateDirect(quad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // rewind puts the position back at 0 after the put, so the buffer starts at the first
        // vertex.
        vertices.put(quad).rewind();
    }

    public void flip(boolean flip) {
        this.flip = flip;
    }

    public void render(int textureId) {
        int program = shader.program();
        GLES30.glUseProgram(program);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        // The sampler reads from unit 0, the unit made active and bound just above.
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "texture"), 0);
        // The shader tests flip > 0.5, so 1 selects the flipped v and 0 the plain one.
        GLES30.glUniform1f(GLES30.glGetUniformLocation(program, "flip"), flip ? 1 : 0);

        int position = GLES30.glGetAttribLocation(program, "position");
        int texCoord = GLES30.glGetAttribLocation(program, "texCoord");
        // With a client-side buffer, the buffer's current position is where GL starts reading, so
        // it is set before each pointer call.
        vertices.position(0);
        // A stride of 16 bytes skips a whole x, y, u, v vertex, so each attribute reads only its
        // own pair.
        GLES30.glVertexAttribPointer(position, 2, GLES30.GL_FLOAT, false, 16, vertices);
        GLES30.glEnableVertexAttribArray(position);
        // Position 2 is the u of the first vertex, so texCoord starts 8 bytes into the buffer.
        vertices.position(2);
        GLES30.glVertexAttribPointer(texCoord, 2, GLES30.GL_FLOAT, false, 16, vertices);
        GLES30.glEnableVertexAttribArray(texCoord);

        // Four strip vertices (-1,-1), (1,-1), (-1,1), (1,1) form two triangles that cover clip
        // space from -1 to 1.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        // Attributes, texture and program are reset after the draw, so later GL code starts
        // without this renderer's state still bound.
        GLES30.glDisableVertexAttribArray(position);
        GLES30.glDisableVertexAttribArray(texCoord);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glUseProgram(0);
    }

    public void delete() {
        shader.delete();
    }
}
