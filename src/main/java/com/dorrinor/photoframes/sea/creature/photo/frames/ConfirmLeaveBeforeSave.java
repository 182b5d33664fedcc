/*
 * A small screen that reports the user's choice to whichever activity started it for a result.
 * Each button sets RESULT_OK with a code extra and then closes the screen.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/** Asked before the editor closes: "code" 11 saves first, 12 leaves; Back cancels. */
public class ConfirmLeaveBeforeSave extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_leave);
        findViewById(R.id.btn_save).setOnClickListener(answer("11"));
        findViewById(R.id.btn_exit).setOnClickListener(answer("12"));
    }

    /**
     * One factory builds both listeners, so the two buttons always set the result and finish in
     * the same way; finish hands the intent back to the caller.
     */
    private View.OnClickListener answer(final String code) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("code", code));
                finish();
            }
        };
    }
}
