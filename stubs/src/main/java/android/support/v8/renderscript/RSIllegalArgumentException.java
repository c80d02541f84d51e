// Stand-in for the support RenderScript RSIllegalArgumentException
// (android.support.v8.renderscript.RSIllegalArgumentException).
package android.support.v8.renderscript;

/**
 * Extends RuntimeException directly, not RSRuntimeException as in RenderScript.
 */
public class RSIllegalArgumentException extends RuntimeException {
    public RSIllegalArgumentException(String message) {
        super(message);
    }
}
