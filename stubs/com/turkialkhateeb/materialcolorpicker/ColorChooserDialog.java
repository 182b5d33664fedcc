// Stand-in for the material colour picker library, which no registry serves: a dialog with a
// grid of colours; a tap tells the listener the colour and closes the dialog.
package com.turkialkhateeb.materialcolorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorChooserDialog extends Dialog {
    static final int[] COLORS = {
            Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF9800, Color.YELLOW, 0xFF8BC34A, Color.GREEN,
            Color.CYAN, 0xFF2196F3, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFFE91E63, 0xFF795548, 0xFF607D8B};
    private static final int COLUMNS = 4;
    private ColorListener listener;

    public ColorChooserDialog(Context context) {
        super(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        // Light grey behind the swatches, so that white and black both show.
        grid.setBackgroundColor(0xFFDDDDDD);
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            final int color = COLORS[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) listener.OnColorClick(v, color);
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            row.addView(swatch, params);
        }
        setContentView(grid);
    }

    public void setColorListener(ColorListener listener) {
        this.listener = listener;
    }
}
