/*
 * Builds TextActivity as the app does and checks it only through its views. Pages are switched by
 * tab clicks followed by idling the main looper, rows are tapped with events sent to the
 * RecyclerViews, and style buttons are clicked. The soft input state is read from the input
 * manager's shadow. One test swaps in a LinearLayout shadow that shortens the visible window
 * frame, as an open keyboard does. Saving is checked by decoding the file that the Done button
 * writes.
 */
package com.dravera.nature.photo.frame.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravera.nature.photo.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLinearLayout;

/** Jobs 2-10: the text editor as the app starts it, driven through its views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {
    /**
     * A fresh activity for each test, started with the default intent.
     */
    private final TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
    /**
     * Reports whether the activity asked for the soft keyboard to show or hide.
     */
    private final ShadowInputMethodManager keyboard =
            shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
    private final TabLayout tabs = activity.findViewById(R.id.tabs);
    private final ViewPager pager = activity.findViewById(R.id.contentViewPager);

    /** Hides the bottom of the window's visible frame, as a soft keyboard does. */
    @Implements(LinearLayout.class)
    public static class ShadowKeyboardLayout extends ShadowLinearLayout {
        /**
         * Static because Robolectric creates the shadow objects itself. The test sets it before
         * each layout pass it should affect.
         */
        static int keyboardHeight;

        @Override
        protected void getWindowVisibleDisplayFrame(Rect rect) {
            super.getWindowVisibleDisplayFrame(rect);
            // Cuts the bottom of the frame by keyboardHeight for every LinearLayout that asks.
            rect.bottom -= keyboardHeight;
        }
    }

    private void openTab(int position) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, View child) {
        // The child's centre in the list's coordinates, which is where the list's touch listener
        // looks up the row.
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart at one point, short and still enough to count as a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private View click(int id) {
        View view = activity.findViewById(id);
        // performClick runs the click listener without sending touch events.
        view.performClick();
        return view;
    }

    private static boolean shows(View view, int drawable) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        // Compares pixels, which tells which drawable an ImageView shows. Both drawables must be
        // BitmapDrawables or the casts fail.
        return shown.sameAs(((BitmapDrawable) view.getContext().getDrawable(drawable)).getBitmap());
    }

    @Test
    public void opensWithPreviewTabsAndKeyboard() {
        assertTrue(activity.findViewById(R.id.textPreviewLyt).isShown());
        assertTrue(activity.editText.isShown());
        // Four tabs, each with an icon, opening on page 0 with the keyboard shown.
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertEquals(0, pager.getCurrentItem());
        assertTrue(keyboard.isSoftInputVisible());
    }

    @Test
    public void tabsSwitchPagesAndOnlyTheFirstShowsTheKeyboard() {
        for (int tab : new int[] {1, 2, 3}) {
            // Returning to tab 0 first brings the keyboard up each round, so each switch away has
            // to hide it.
            openTab(0);
            openTab(tab);
            assertEquals(tab, pager.getCurrentItem());
            assertFalse(keyboard.isSoftInputVisible());
        }
        openTab(0);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(keyboard.isSoftInputVisible());
    }

    @Test
    @Config(shadows = ShadowKeyboardLayout.class)
    public void pagerTakesTheKeyboardHeightOver100Px() {
        View root = activity.findViewById(R.id.parentLayout);
        // A 300 px cut, above the 100 px limit, becomes the pager's height.
        ShadowKeyboardLayout.keyboardHeight = 300;
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(300, pager.getLayoutParams().height);
        // 100 px is not over the limit, so the pager keeps its earlier 300.
        ShadowKeyboardLayout.keyboardHeight = 100;
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(300, pager.getLayoutParams().height);
    }

    @Test
    public void tappedFontRowIsSetOnTheEditField() {
        openTab(1);
        RecyclerView list = activity.findViewById(R.id.fontListView);
        String[] fonts = activity.getResources().getStringArray(R.array.FontFamily);
        // One laid-out row per font entry, each showing the preview string in its own asset
        // typeface.
        assertEquals(fonts.length, list.getChildCount());
        for (int i = 0; i < fonts.length; i++) {
            TextView row = (TextView) list.getChildAt(i);
            assertEquals(activity.getString(R.string.font_preview_text), row.getText().toString());
            assertEquals(Typeface.createFromAsset(activity.getAssets(), fonts[i]), row.getTypeface());
        }
        // Row 1 is the second font; the tap goes through RecyclerItemClickListener.
        tap(list, list.getChildAt(1));
        assertEquals(Typeface.createFromAsset(activity.getAssets(), fonts[1]), activity.editText.getTypeface());
    }

    @Test
    public void tappedSwatchColoursTheText() {
        openTab(2);
        RecyclerView grid = activity.findViewById(R.id.textColorRecyclerView);
        assertEquals(50, grid.getAdapter().getItemCount());
        // Children 0 and 9 share a row and child 10 starts the next, so the grid has 10 columns,
        // with space between neighbours.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(9).getTop());
        assertTrue(grid.getChildAt(10).getTop() > grid.getChildAt(0).getBottom());
        assertTrue(grid.getChildAt(1).getLeft() > grid.getChildAt(0).getRight());
        // Child 12 is the third swatch of the second row.
        tap(grid, grid.getChildAt(12));
        assertEquals(Color.parseColor("#fde472"), activity.editText.getCurrentTextColor());
    }

    @Test
    public void styleButtonsAndSliderStyleTheText() {
        openTab(3);
        // Bold then italic combine into bold italic. Each turns off on its own, and the icons go
        // back to their plain drawables.
        View bold = click(R.id.btn_bold);
        View italic = click(R.id.btn_italic);
        assertEquals(Typeface.BOLD_ITALIC, activity.editText.getTypeface().getStyle());
        click(R.id.btn_bold);
        assertEquals(Typeface.ITALIC, activity.editText.getTypeface().getStyle());
        click(R.id.btn_italic);
        assertEquals(Typeface.NORMAL, activity.editText.getTypeface().getStyle());
        assertTrue(shows(bold, R.drawable.ic_bold) && shows(italic, R.drawable.ic_italic));

        // Underline toggles the paint flag, and its icon shows the hover drawable while it is on.
        View underline = click(R.id.btn_underline);
        assertTrue((activity.editText.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertTrue(shows(underline, R.drawable.ic_underline_hover));
        click(R.id.btn_underline);
        assertEquals(0, activity.editText.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);

        // Only the last alignment tapped holds. Centre shows its hover drawable while the others
        // show plain ones.
        View left = click(R.id.btn_left_align);
        View center = click(R.id.btn_center_align);
        assertEquals(Gravity.CENTER_HORIZONTAL, activity.editText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertTrue(shows(left, R.drawable.ic_left_align) && shows(center, R.drawable.ic_center_align_hover)
                && shows(activity.findViewById(R.id.btn_right_align), R.drawable.ic_right_align));

        SeekBar slider = activity.findViewById(R.id.fontSizeSeekBar);
        TextView sizePreview = activity.findViewById(R.id.textSizePreview);
        // Progress 40 shows 40.0 and gives 60 px, and progress 5 shows 14.0 and gives 21 px. Both
        // pairs are in the ratio 1.5.
        slider.setProgress(40);
        assertEquals("40.0", sizePreview.getText().toString());
        assertEquals(60f, activity.editText.getTextSize(), 0.01f);
        slider.setProgress(5);
        assertEquals("14.0", sizePreview.getText().toString());
        assertEquals(21f, activity.editText.getTextSize(), 0.01f);
    }

    @Test
    public void boldAndItalicTurnOffInEitherOrderKeepingTheFont() {
        openTab(1);
        RecyclerView list = activity.findViewById(R.id.fontListView);
        // Picks the second font and copies the paint, to compare widths once the styles are off.
        tap(list, list.getChildAt(1));
        Paint serif = new Paint(activity.editText.getPaint());
        openTab(3);
        // Italic goes on first and comes off first here, the reverse of the earlier test's order.
        click(R.id.btn_italic);
        click(R.id.btn_bold);
        assertEquals(Typeface.BOLD_ITALIC, activity.editText.getTypeface().getStyle());
        click(R.id.btn_italic);
        assertEquals(Typeface.BOLD, activity.editText.getTypeface().getStyle());
        click(R.id.btn_bold);
        assertEquals(Typeface.NORMAL, activity.editText.getTypeface().getStyle());
        assertFalse(activity.editText.getPaint().isFakeBoldText());
        // The sample word measures the same width as before styling, so turning styles off
        // restores the chosen font.
        assertEquals(serif.measureText("Nature"), activity.editText.getPaint().measureText("Nature"), 0.01f);
    }

    @Test
    public void longTextShrinksToFitAndGrowsBackToTheAskedSize() {
        // Goes through the two-argument setTextSize, so this also becomes the size the view grows
        // back to.
        activity.editText.setTextSize(40);
        float asked = activity.editText.getTextSize();
        String line = "A line far too long for the preview";
        activity.editText.setText("Short\n" + line);
        // The field's width less all padding, which the long line must fit within.
        int room = activity.editText.getWidth() - activity.editText.getTotalPaddingLeft()
                - activity.editText.getTotalPaddingRight();
        // The long second line forces the shrink, and afterwards it measures within the room.
        assertTrue(activity.editText.getTextSize() < asked);
        assertTrue(activity.editText.getPaint().measureText(line) <= room);
        // With the long line gone, the size returns exactly to the asked one.
        activity.editText.setText("Short");
        assertEquals(asked, activity.editText.getTextSize(), 0.01f);
    }

    @Test
    public void cancelClosesWithoutSaving() {
        click(R.id.btn_cancel);
        assertTrue(activity.isFinishing());
        // No file is written under the name the canvas reads back, and the result is cancelled, so
        // MainActivity adds no photo.
        assertFalse(activity.getFileStreamPath("myImage").exists());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void doneSavesThePreviewAsPng() {
        activity.editText.setText("Hello");
        click(R.id.btn_done);
        View preview = activity.findViewById(R.id.textPreviewLyt);
        Bitmap saved = BitmapFactory.decodeFile(activity.getFileStreamPath("myImage").getPath());
        // The saved image has the preview's size, so it is a drawing of that layout.
        assertEquals(preview.getWidth(), saved.getWidth());
        assertEquals(preview.getHeight(), saved.getHeight());
        // Done also turns the cursor off, sets RESULT_OK, writes a log line under the tag checked
        // here and finishes.
        assertFalse(activity.editText.isCursorVisible());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(ShadowLog.getLogsForTag("StartAppAd").isEmpty());
        assertTrue(activity.isFinishing());
    }
}
