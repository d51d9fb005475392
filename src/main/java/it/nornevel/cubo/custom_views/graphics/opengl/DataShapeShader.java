/*
 * Supplies GLSL source for line drawing. The vertex stage projects each 2D position with
 * modelViewProjectionMatrix and keeps its RGB, and the fragment stage outputs that colour.
 */
package it.nornevel.cubo.custom_views.graphics.opengl;

public class DataShapeShader extends Shader {

    protected String vertexShaderSource() {
        // The input alpha is dropped, and every vertex gets the fixed alpha 0.0392.
        return "uniform mat4 modelViewProjectionMatrix;" +

            "attribute vec2 position;" +
            "attribute vec4 lerpColor;" +

            "varying vec4 color;" +

            "void main()" +
            "{" +
                "   gl_Position = modelViewProjectionMatrix * vec4(position.x, position.y, 0, 1);" +
                "   color.rgb = lerpColor.rgb;" +
                "   color.a = 0.0392;" +
            "}";
    }

    protected String fragmentShaderSource() {
        return "precision highp float;" +

            "varying vec4 color;" +

            "void main()" +
            "{" +
            "   gl_FragColor = color;" +
            "}";
    }
}
