// Stand-in for the colorpicker library (top.defaults.colorpicker): a dialog with a slider per colour channel.
package top.defaults.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerPopup {

    private final Builder builder;

    private ColorPickerPopup(Builder builder) {
        this.builder = builder;
    }

    /**
     * Shows an AlertDialog with a swatch and one slider per ARGB channel instead of the library's
     * colour wheel, and calls the observer only on OK.
     */
    public void show(ColorPickerObserver observer) {
        Context context = builder.context;
        int c = builder.initialColor;
        int[] argb = {Color.alpha(c), Color.red(c), Color.green(c), Color.blue(c)};
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, 0);
        View swatch = new View(context);
        box.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad);
        Runnable update = () -> swatch.setBackgroundColor(Color.argb(argb[0], argb[1], argb[2], argb[3]));
        int[] tints = {Color.GRAY, Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 4; i++) {
            int channel = i;
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            bar.setProgress(argb[i]);
            bar.setProgressTintList(ColorStateList.valueOf(tints[i]));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    argb[channel] = progress;
                    update.run();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            box.addView(bar);
        }
        update.run();
        new AlertDialog.Builder(context)
                .setView(box)
                .setPositiveButton(builder.okTitle,
                        (d, w) -> observer.onColorPicked(Color.argb(argb[0], argb[1], argb[2], argb[3])))
                .setNegativeButton(builder.cancelTitle, null)
                .show();
    }

    public static class Builder {
        private final Context context;
        private int initialColor;
        private String okTitle;
        private String cancelTitle;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        // The one caller asks for alpha and the indicator, without the value text: that is what show() draws.
        public Builder enableAlpha(boolean enable) {
            return this;
        }

        public Builder okTitle(String title) {
            okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean show) {
            // The flag is ignored here, unlike in the library: show() always draws the swatch.
            return this;
        }

        /**
         * The flag is ignored here, unlike in the library: show() never draws a value text.
         */
        public Builder showValue(boolean show) {
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }

    public abstract static class ColorPickerObserver {
        public abstract void onColorPicked(int color);
    }
}
