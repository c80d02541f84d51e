// Stand-in for the support RenderScript Element (android.support.v8.renderscript.Element): only the
// four-byte pixel element (ARGB_8888 bitmaps).
package android.support.v8.renderscript;

public class Element {
    private Element() {}

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
