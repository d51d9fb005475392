/*
 * Wraps an off-screen framebuffer whose colour target is an RGBA texture of the given size. GL
 * objects are created lazily on the first begin or bind, so those calls need a current GL context,
 * while the constructor does not. Drawing between begin and end goes into the texture, which is
 * read back through getTextureID. end restores the default framebuffer and the viewport that begin
 * saved, so the two calls must be paired and not nested.
 */
package it.nornevel.cubo.custom_views.graphics.opengl;

import android.opengl.GLES30;
import android.util.Log;

public class FBO {

    private int depthRenderBufferID;
    private int textureBufferID;
    private int frameBufferID;
    private int width;
    private int height;
    /**
     * Set once the GL objects exist; it guards creation in bind and deletion in delete.
     */
    private boolean bound;
    private int[] viewport;

    /**
     * @param texW width of the color texture
     * @param texH height of the color texture
     */
    public FBO(int texW, int texH) {
        width = texW;
        height = texH;
        viewport = new int[4];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureID() {
        return textureBufferID;
    }

    public void bind() {
        if (!bound) {
            //create a new Frame buffer
            int[] ids = new int[1];
            GLES30.glGenFramebuffers(1, ids, 0);
            frameBufferID = ids[0];
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, frameBufferID);

            //Bind the texture for rendering
            GLES30.glGenTextures(1, ids, 0);
            textureBufferID = ids[0];
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureBufferID);
            // Linear filtering and edge clamping apply when the texture is later sampled.
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D,
                GLES30.GL_TEXTURE_MIN_FILTER,
                GLES30.GL_LINEAR);
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D,
                GLES30.GL_TEXTURE_MAG_FILTER,
                GLES30.GL_LINEAR);
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D,
                GLES30.GL_TEXTURE_WRAP_S,
                GLES30.GL_CLAMP_TO_EDGE);
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D,
                GLES30.GL_TEXTURE_WRAP_T,
                GLES30.GL_CLAMP_TO_EDGE);
            // Null data allocates texture storage without initial contents.
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA,
                width, height,
                0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);

            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, textureBufferID, 0);

            int result = GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER);
            // An incomplete framebuffer is only logged; bound is still set and begin will use it.
            if(result != GLES30.GL_FRAMEBUFFER_COMPLETE) {
                Log.e("FBO", "Failed to bind FBO");
            }

            bound = true;

            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

            //and unbind them
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        }
    }

    public void begin() {
        if (!bound) {
            bind();
        }

        // Saves the caller's viewport so end can restore it, then switches to the texture's full
        // size.
        GLES30.glGetIntegerv(GLES30.GL_VIEWPORT, viewport, 0);
        GLES30.glViewport(0, 0, width, height);

        // prevent feedback loop when binding back if has not been unbinded
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, frameBufferID);
    }

    public void end() {
        //Bind the window buffer
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        GLES30.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }

    public void delete() {
        // Nothing was created before the first bind, so there is nothing to delete.
        if (bound) {
            GLES30.glDeleteTextures(1, new int[] { textureBufferID }, 0);
            GLES30.glDeleteRenderbuffers(1, new int[] { depthRenderBufferID }, 0);
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
            GLES30.glDeleteFramebuffers(1, new int[] { frameBufferID }, 0);
        }
    }
}
