// Stand-in for the material colour picker library, which no registry serves: the listener
// told of the colour picked.
package com.turkialkhateeb.materialcolorpicker;

import android.view.View;

public interface ColorListener {
    void OnColorClick(View v, int color);
}
