/*
 * Collects a sticker's text, a font position and a colour, then returns them to the caller. The
 * colour lives in a field that the picker's callback writes and the Done button reads, so black is
 * returned if the picker is never opened. The colour button's own text colour shows the current
 * pick.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.turkialkhateeb.materialcolorpicker.ColorChooserDialog;
import com.turkialkhateeb.materialcolorpicker.ColorListener;

/**
 * Asks for a sticker's text, font and colour. Done returns RESULT_OK with "text", "textTypeface"
 * (the index into family_names) and "textColor"; Back returns RESULT_CANCELED.
 */
public class TextActivity extends AppCompatActivity {
    private int textColor = Color.BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final EditText textInput = (EditText) findViewById(R.id.text_input);
        final Spinner fontSpinner = (Spinner) findViewById(R.id.font_spinner);
        final Button colourButton = (Button) findViewById(R.id.btn_colour);
        colourButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new dialog is built on every click, and its listener writes the chosen colour
                // back into textColor.
                ColorChooserDialog dialog = new ColorChooserDialog(TextActivity.this);
                dialog.setTitle(R.string.title_color);
                dialog.setColorListener(new ColorListener() {
                    @Override
                    public void OnColorClick(View v, int color) {
                        textColor = color;
                        colourButton.setTextColor(color);
                    }
                });
                dialog.show();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = textInput.getText().toString();
                // Text made only of spaces is refused: the field shows the ask_text error and the
                // activity stays open with no result set.
                if (text.trim().isEmpty()) {
                    textInput.setError(getString(R.string.ask_text));
                    return;
                }
                Intent result = new Intent();
                // The text goes back exactly as typed; only the emptiness check trims it.
                result.putExtra("text", text);
                result.putExtra("textTypeface", fontSpinner.getSelectedItemPosition());
                result.putExtra("textColor", textColor);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
