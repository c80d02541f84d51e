// Stand-in for the support RenderScript context (android.support.v8.renderscript.RenderScript), which
// ships with the SDK build tools only: the scripts here run in plain Java, so it holds nothing.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {}

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /**
     * Releases nothing, unlike RenderScript's destroy.
     */
    public void destroy() {}
}
