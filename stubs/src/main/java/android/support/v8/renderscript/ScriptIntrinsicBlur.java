// Stand-in for the support RenderScript ScriptIntrinsicBlur
// (android.support.v8.renderscript.ScriptIntrinsicBlur): a Gaussian blur of each ARGB channel,
// computed in Java in two passes (rows, then columns), edges clamped.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private float mRadius = 5f;
    private Allocation mInput;

    private ScriptIntrinsicBlur() {}

    /**
     * Any element is accepted here; RenderScript throws unless it is U8 or U8_4.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /** Radii outside 0 < radius <= 25 are refused, as RenderScript does. */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        mRadius = radius;
    }

    public void setInput(Allocation input) {
        mInput = input;
    }

    /** Writes the blurred input into out, which has the input's size. */
    public void forEach(Allocation out) {
        int w = mInput.mWidth, h = mInput.mHeight, r = (int) Math.ceil(mRadius);
        float sigma = 0.4f * mRadius + 0.6f;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] rows = new int[w * h];
        pass(mInput.mPixels, rows, w, h, kernel, 1, w);
        pass(rows, out.mPixels, h, w, kernel, w, 1);
    }

    // Blurs along lines of length n (step apart), with count lines starting lineStep apart.
    private static void pass(int[] src, int[] dst, int n, int count, float[] kernel, int step, int lineStep) {
        int r = kernel.length / 2;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                float a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    int p = src[base + Math.min(n - 1, Math.max(0, i + k)) * step];
                    float f = kernel[k + r];
                    a += f * (p >>> 24);
                    red += f * ((p >> 16) & 0xFF);
                    g += f * ((p >> 8) & 0xFF);
                    b += f * (p & 0xFF);
                }
                dst[base + i * step] = (Math.round(a) << 24) | (Math.round(red) << 16)
                        | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
