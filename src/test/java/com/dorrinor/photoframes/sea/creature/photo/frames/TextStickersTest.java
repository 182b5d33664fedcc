/*
 * Tests, under Robolectric, text stickers on a 200 by 200 photo from Editor.photo. typeText drives
 * TextActivity as a user would, through its text field, font spinner, colour dialog and done
 * button, and passes its result back to FramesActivity; addText then waits for the new sticker.
 * find renders the StickerView and locates one colour's pixels, and touch sends a one-finger
 * gesture. Together they let tests judge font, colour, movement, zoom, mirroring and deletion by
 * what is drawn.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.ImageProcessor;

@RunWith(RobolectricTestRunner.class)
public class TextStickersTest {
    private FramesActivity activity;
    private StickerView stickers;

    @Before
    public void openPhoto() throws Exception {
        Host.install(RuntimeEnvironment.getApplication());
        activity = Editor.open(Editor.photo(200, 200, Color.GRAY, Color.DKGRAY, 0));
        stickers = activity.findViewById(R.id.sticker_view);
    }

    /** Clicks the swatch of that colour in the colour dialog on screen. */
    static void pickColor(int color) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Both the click and the dialog closing are asserted, so a missing swatch fails here
        // rather than later.
        assertTrue(click((ViewGroup) dialog.getWindow().getDecorView(), color));
        assertFalse(dialog.isShowing());
    }

    /**
     * Searches the view tree depth first for a child whose background is a ColorDrawable of
     * exactly this ARGB value, so alpha must match too. The first match decides: its performClick
     * result is returned and no other swatch is tried. Returns false when nothing matches.
     */
    private static boolean click(ViewGroup group, int color) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getBackground() instanceof ColorDrawable && ((ColorDrawable) child.getBackground()).getColor() == color) {
                return child.performClick();
            }
            if (child instanceof ViewGroup && click((ViewGroup) child, color)) return true;
        }
        return false;
    }

    /** The text button, then TextActivity as a user fills it in; gives TextActivity's result. */
    private Intent typeText(String text, int font, int color) {
        activity.findViewById(R.id.text).performClick();
        // The text button must start TextActivity for a result; the request is kept so the answer
        // can be routed back.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), started.intent.getComponent().getClassName());
        TextActivity textActivity = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        ((EditText) textActivity.findViewById(R.id.text_input)).setText(text);
        ((Spinner) textActivity.findViewById(R.id.font_spinner)).setSelection(font);
        textActivity.findViewById(R.id.btn_colour).performClick();
        pickColor(color);
        // Done must finish TextActivity when the text is not empty. Its result code and intent are
        // then delivered to the editor as if the platform had returned them.
        textActivity.findViewById(R.id.btn_done).performClick();
        assertTrue(textActivity.isFinishing());
        Intent result = shadowOf(textActivity).getResultIntent();
        shadowOf(activity).receiveResult(started.intent, shadowOf(textActivity).getResultCode(), result);
        return result;
    }

    /** Adds a sticker through the text tool and waits for the font provider's answer. */
    private TextSticker addText(String text, int font, int color) throws Exception {
        // Waits for the current sticker to change, not merely to be non-null, so this also works
        // when a sticker is already selected.
        Sticker before = stickers.getCurrentSticker();
        typeText(text, font, color);
        Editor.idleUntil(() -> stickers.getCurrentSticker() != before);
        return (TextSticker) stickers.getCurrentSticker();
    }

    /** Where the pixels of that colour lie in the drawn stickers: {mean x, mean y, count}. */
    private float[] find(int color) {
        // The stickers are locked while capturing so their icons stay out of the picture, then
        // unlocked so that later touches still act on them.
        stickers.setLocked(true);
        Bitmap drawn = ImageProcessor.captureView(stickers);
        stickers.setLocked(false);
        float x = 0, y = 0, count = 0;
        for (int py = 0; py < drawn.getHeight(); py++) {
            for (int px = 0; px < drawn.getWidth(); px++) {
                // Alpha is forced opaque for the colour match and tested separately: only pixels
                // with alpha above 200 count, which drops faint edge pixels. For example,
                // 0x80FF0000 has red's colour but alpha 128, so it is skipped.
                if ((drawn.getPixel(px, py) | 0xFF000000) == color && Color.alpha(drawn.getPixel(px, py)) > 200) {
                    x += px;
                    y += py;
                    count++;
                }
            }
        }
        // With no match, count is 0 and both means are NaN; tests read only the count in that
        // case.
        return new float[]{x / count, y / count, count};
    }

    private void touch(float x, float y, float toX, float toY) {
        // All three events share one down time and are 10 ms apart. When the start and end points
        // are equal, the gesture acts as a tap.
        long now = SystemClock.uptimeMillis();
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void textBecomesStickersInTheChosenFontAndColour() throws Exception {
        Intent result = typeText("Hello", 0, Color.RED);
        assertEquals("Hello", result.getStringExtra("text"));
        assertEquals(Color.RED, result.getIntExtra("textColor", 0));
        Editor.idleUntil(() -> stickers.getCurrentSticker() != null);
        assertTrue(find(Color.RED)[2] > 50);
        Paint paint = new Paint();
        paint.setTypeface(activity.typeface);
        // Font 0 is proportional: four i's and four W's differ in width by more than half a pixel.
        assertNotEquals(paint.measureText("iiii"), paint.measureText("WWWW"), 0.5f);

        TextSticker second = addText("World", 2, Color.BLUE);
        assertTrue(find(Color.BLUE)[2] > 50);
        assertTrue(find(Color.RED)[2] > 50);
        // Inconsolata is a monospaced family: the typeface came from its file.
        paint.setTypeface(activity.typeface);
        assertEquals(paint.measureText("iiii"), paint.measureText("WWWW"), 0.5f);
        assertEquals(second, stickers.getCurrentSticker());
    }

    @Test
    public void emptyTextIsNotReturnedAndBackCancels() {
        activity.findViewById(R.id.text).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        TextActivity textActivity = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        // Done with an empty field keeps TextActivity open and sets the ask_text error on the
        // field; back then cancels.
        textActivity.findViewById(R.id.btn_done).performClick();
        assertFalse(textActivity.isFinishing());
        assertEquals(activity.getString(R.string.ask_text),
                ((EditText) textActivity.findViewById(R.id.text_input)).getError().toString());
        textActivity.onBackPressed();
        assertTrue(textActivity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(textActivity).getResultCode());
    }

    @Test
    public void unknownFontFamilyEndsInTheRequestFailedToast() throws Exception {
        // A family name the fonts provider does not know makes the request fail. The result is the
        // request_failed toast formatted with 1, and no sticker.
        activity.fontNames = new String[]{"No Such Family"};
        typeText("Hello", 0, Color.RED);
        Editor.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.request_failed, 1), ShadowToast.getTextOfLatestToast());
        assertNull(stickers.getCurrentSticker());
    }

    @Test
    public void colourButtonRecoloursTheSelectedText() throws Exception {
        // With no sticker selected, the colour button only shows a toast.
        activity.findViewById(R.id.btn_BackColor).performClick();
        assertEquals("Select Text", ShadowToast.getTextOfLatestToast());

        addText("Hello", 0, Color.RED);
        activity.findViewById(R.id.btn_BackColor).performClick();
        pickColor(Color.GREEN);
        // Recolouring replaces the text colour entirely: no red pixel is left.
        assertEquals(0f, find(Color.RED)[2], 0);
        assertTrue(find(Color.GREEN)[2] > 50);
    }

    @Test
    public void stickerMovesZoomsFlipsAndGoes() throws Exception {
        TextSticker sticker = addText("L", 0, Color.RED);
        float[] start = find(Color.RED);
        // The drag starts at the view's centre, which must lie on the new sticker. w and h are
        // half its unscaled size, so its corners are at the centre ± (w, h).
        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
        float w = sticker.getWidth() / 2f, h = sticker.getHeight() / 2f;
        touch(cx, cy, cx + 20, cy + 30);
        float[] moved = find(Color.RED);
        // The mean position of the ink follows the drag to within a pixel: 20 across and 30 down.
        assertEquals(start[0] + 20, moved[0], 1);
        assertEquals(start[1] + 30, moved[1], 1);
        cx += 20;
        cy += 30;

        // The zoom icon sits at the bottom right corner: dragged twice as far from the centre.
        touch(cx + w, cy + h, cx + 2 * w, cy + 2 * h);
        float[] zoomed = find(Color.RED);
        // Doubling the icon's distance from the centre doubles the scale, so the area and the ink
        // count grow about fourfold; requiring only threefold allows for edge pixels.
        assertTrue(zoomed[2] > 3 * moved[2]);

        // "L" has most of its ink left of its middle; mirrored, right of it.
        assertTrue(zoomed[0] < cx);
        // At double scale the top right corner is at (cx + 2w, cy − 2h). A tap there mirrors the
        // sticker, which moves the ink's mean right of the centre.
        touch(cx + 2 * w, cy - 2 * h, cx + 2 * w, cy - 2 * h);
        assertTrue(find(Color.RED)[0] > cx);

        // A tap at the top left corner removes the sticker: nothing is selected and no red is
        // drawn.
        touch(cx - 2 * w, cy - 2 * h, cx - 2 * w, cy - 2 * h);
        assertNull(stickers.getCurrentSticker());
        assertEquals(0f, find(Color.RED)[2], 0);
    }
}
