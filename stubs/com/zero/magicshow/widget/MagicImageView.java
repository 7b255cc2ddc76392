// Stand-in for MagicShow's MagicImageView (com.zero.magicshow): an ImageView filtering by colour matrix.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicImageView extends ImageView {

    private Bitmap source;
    private Bitmap result;
    private MagicFilterType filterType = MagicFilterType.NONE;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        super.setImageBitmap(bm);
    }

    public void setFilter(MagicFilterType type) {
        filterType = type;
        // Only the view's colour filter changes here, so the bitmap set through setImageBitmap
        // stays unfiltered until commit makes a filtered copy; MagicShow filters through OpenGL
        // instead.
        setColorFilter(new ColorMatrixColorFilter(matrix(type)));
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    public void refreshDisplay() {
        invalidate();
    }

    /** Nothing to order: this stand-in is no surface. */
    public void setZOrderOnTop(boolean onTop) {
    }

    /** Applies the filter to the shown bitmap into a new one (getBitmap); callable off the main thread. */
    public void commit() {
        // Unlike MagicShow's GPU filters, this stub applies the same ColorMatrix as the display
        // filter on the CPU, one pixel row at a time, with each channel rounded and clamped to
        // 0..255.
        float[] m = matrix(filterType).getArray();
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            source.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c), a = Color.alpha(c);
                row[x] = Color.argb(channel(m, 15, r, g, b, a), channel(m, 0, r, g, b, a),
                        channel(m, 5, r, g, b, a), channel(m, 10, r, g, b, a));
            }
            out.setPixels(row, 0, w, 0, y, w, 1);
        }
        result = out;
    }

    public Bitmap getBitmap() {
        return result;
    }

    private static int channel(float[] m, int i, int r, int g, int b, int a) {
        float v = m[i] * r + m[i + 1] * g + m[i + 2] * b + m[i + 3] * a + m[i + 4];
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    private static ColorMatrix matrix(MagicFilterType type) {
        ColorMatrix m = new ColorMatrix();
        switch (type) {
            case GRAY:
                m.setSaturation(0);
                break;
            case SEPIA:
                m.set(new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0});
                break;
            case WARM:
                m.setScale(1.15f, 1.05f, .85f, 1);
                break;
            case COOL:
                m.setScale(.85f, 1f, 1.15f, 1);
                break;
            case INVERT:
                m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case BRIGHT:
                m.set(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0});
                break;
            case CONTRAST:
                float k = 1.4f, o = 128 * (1 - k);
                m.set(new float[]{k, 0, 0, 0, o, 0, k, 0, 0, o, 0, 0, k, 0, o, 0, 0, 0, 1, 0});
                break;
            case VIVID:
                m.setSaturation(1.6f);
                break;
            default:
                break;
        }
        return m;
    }
}
