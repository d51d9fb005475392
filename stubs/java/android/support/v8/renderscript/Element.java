// Stand-in for the RenderScript support library (a renderer): the only element is 8-bit RGBA.
package android.support.v8.renderscript;

public class Element {

    private static final Element RGBA_8888 = new Element();

    public static Element U8_4(RenderScript rs) {
        return RGBA_8888;
    }

    public boolean isCompatible(Element element) {
        return element == this;
    }
}
