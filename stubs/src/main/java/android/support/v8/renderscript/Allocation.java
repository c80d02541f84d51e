// Stand-in for the support RenderScript Allocation (android.support.v8.renderscript.Allocation): the
// ARGB pixels of a bitmap, copied in on creation and back out by copyTo.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    final int mWidth;
    final int mHeight;
    final int[] mPixels;

    private Allocation(int width, int height) {
        mWidth = width;
        mHeight = height;
        mPixels = new int[width * height];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        Allocation a = new Allocation(b.getWidth(), b.getHeight());
        b.getPixels(a.mPixels, 0, a.mWidth, 0, 0, a.mWidth, a.mHeight);
        return a;
    }

    /**
     * Sizes are not checked here, unlike RenderScript's copyTo, which throws.
     */
    public void copyTo(Bitmap b) {
        b.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }
}
