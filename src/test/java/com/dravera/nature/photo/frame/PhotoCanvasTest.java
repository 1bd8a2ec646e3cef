/*
 * Drives the canvas of a freshly built MainActivity with synthetic MotionEvents sent through
 * dispatchTouchEvent, so each test passes through the view's own touch handling to the controller
 * and entities. Photos are added straight to the view's list and all start at cx, cy. Most checks
 * read back the centre, scale and angle within small tolerances. Dialogs are answered through
 * their buttons, with the main looper idled afterwards.
 */
package com.dravera.nature.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.Button;

import com.dravera.nature.photo.frame.multitouch.controller.ImageEntity;
import com.dravera.nature.photo.frame.multitouch.controller.MultiTouchController.PositionAndScale;
import com.dravera.nature.photo.frame.multitouch.controller.MultiTouchEntity;
import com.dravera.nature.photo.frame.multitouch.photosortr.PhotoSortrView;
import com.dravera.nature.photo.frame.text.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;


/** Jobs 1 and 11-15: the photo canvas on MainActivity, driven by real touch events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCanvasTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own activity and an empty
     * canvas.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final PhotoSortrView canvas = activity.findViewById(R.id.photoSortrView);
    private final DisplayMetrics display = activity.getResources().getDisplayMetrics();
    /**
     * The display centre. The tests expect each photo added through setPhotos to land here.
     */
    private final float cx = display.widthPixels / 2, cy = display.heightPixels / 2;
    /**
     * touch adds 100 ms before each event, so event times keep rising and the two downs of a
     * double tap are 200 ms apart.
     */
    private long time = SystemClock.uptimeMillis();

    /** Adds a photo as MainActivity does with the editor's text. */
    private ImageEntity addPhoto(int width, int height) {
        ImageEntity photo = new ImageEntity(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        canvas.photos.add(photo);
        canvas.setPhotos(activity, canvas.photos);
        return photo;
    }

    /** Sends one event; each point is x, y of a finger down. */
    private boolean touch(int action, float... points) {
        // Pointer ids run from 0 to count-1 in the given order, each at full pressure. The action
        // is passed through as given, so callers put any pointer index into its high bits.
        int count = points.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
            coords[i].pressure = 1;
        }
        time += 100;
        // Returns the view's answer, which frozenCanvasIgnoresTouches checks.
        return canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void drag(float x, float y, float dx, float dy) {
        // A single move carries the whole offset, so the controller sees one step from the anchor.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private AlertDialog doubleTap(float x, float y) {
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_UP, x, y);
        }
        // Returns the latest dialog shown anywhere, so the caller relies on the canvas having
        // shown one for this double tap.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs whatever the click posted before the test reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheCanvasAndTextButtonAndSavesTheScreen() throws Exception {
        // Reuses the start-and-save helper, so the saved screen comes from the same activity the
        // test checks.
        MainActivity started = StartApp.startAndSaveScreen();
        assertTrue(started.findViewById(R.id.photoSortrView).isShown());
        assertEquals("Text", ((Button) started.findViewById(R.id.btn_text)).getText().toString());
        assertNotNull(BitmapFactory.decodeFile("target/screen.png"));
    }

    @Test
    public void textFromTheEditorBecomesAPhotoAtTheCanvasCentre() {
        // Two rounds, so the second photo sits at index 1 and the checks below apply to a photo
        // added while another was already there.
        for (int photos = 1; photos <= 2; photos++) {
            activity.findViewById(R.id.btn_text).performClick();
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(TextActivity.class.getName(), started.intent.getComponent().getClassName());
            // Built from the started intent, as the app would start it. Done writes the file and
            // sets the result, which receiveResult then delivers to onActivityResult.
            TextActivity editor = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
            editor.findViewById(R.id.btn_done).performClick();
            shadowOf(activity).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            assertEquals(photos, canvas.photos.size());
        }
        MultiTouchEntity photo = canvas.photos.get(1);
        assertEquals(cx, photo.getCenterX(), 0.5f);
        assertEquals(cy, photo.getCenterY(), 0.5f);
        assertTrue(((ImageEntity) photo).containsPoint(cx, cy));
    }

    @Test
    public void draggedPhotoFollowsTheFingerAndComesToTheFront() {
        // Both photos start centred, with small on top at index 1. cx+60 is outside small's 20 px
        // half-width but inside big's 100 px, so the first drag picks big.
        ImageEntity big = addPhoto(200, 200), small = addPhoto(40, 40);
        drag(cx + 60, cy, 10, 20);
        // Dragging moves the picked photo to the end of the list, which is the front.
        assertSame(big, canvas.photos.get(1));
        assertEquals(cx + 10, big.getCenterX(), 0.01f);
        assertEquals(cy + 20, big.getCenterY(), 0.01f);
        // This point is inside both photos, and big, now in front, is the one moved. Its centre
        // goes from cx+10 to cx+15 while small stays at cx.
        drag(cx + 10, cy + 10, 5, 0);
        assertEquals(cx + 15, big.getCenterX(), 0.01f);
        assertEquals(cx, small.getCenterX(), 0.01f);
    }

    @Test
    public void twoFingersScaleAndRotateAsEachSortModeAllows() {
        // Fingers spread from 100 x 50 apart to 200 x 50 apart.
        double uniform = Math.hypot(200, 50) / Math.hypot(100, 50), turn = Math.atan2(50, 200) - Math.atan2(50, 100);
        // One row per sort mode, in cycle order, giving the expected scaleX, scaleY and angle.
        // uniform is about 1.844 and turn about -0.219 radians. The fourth row repeats the first
        // because the cycle comes back round after three modes.
        double[][] modes = {{uniform, uniform, turn}, {2, 1, 0}, {uniform, uniform, 0}, {uniform, uniform, turn}};
        for (double[] expected : modes) {
            canvas.photos.clear();
            ImageEntity photo = addPhoto(200, 200);
            touch(MotionEvent.ACTION_DOWN, cx - 50, cy - 25);
            // The second finger goes down as pointer index 1, encoded in the action's index bits.
            touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - 50, cy - 25, cx + 50, cy + 25);
            // The fingers move apart evenly about the centre, so the centre check holds in every
            // mode.
            touch(MotionEvent.ACTION_MOVE, cx - 100, cy - 25, cx + 100, cy + 25);
            assertEquals(expected[0], photo.getScaleX(), 0.001);
            assertEquals(expected[1], photo.getScaleY(), 0.001);
            assertEquals(expected[2], photo.getAngle(), 0.001);
            assertEquals(cx, photo.getCenterX(), 0.01f);
            // A plain up with one pointer ends the gesture, even though two fingers were down.
            touch(MotionEvent.ACTION_UP, cx - 100, cy - 25);
            canvas.cycleSortMode();
        }
    }

    @Test
    public void liftingOneOfTwoFingersDoesNotMakeThePhotoJump() {
        ImageEntity photo = addPhoto(200, 200);
        touch(MotionEvent.ACTION_DOWN, cx - 50, cy);
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - 50, cy, cx + 50, cy);
        // With no index bits the action index is 0, so the finger at cx-50 lifts and the gesture
        // re-anchors on the one at cx+50. Moving that finger to cx+60 shifts the photo by 10, and
        // with one finger the scale stays at 1.
        touch(MotionEvent.ACTION_POINTER_UP, cx - 50, cy, cx + 50, cy);
        touch(MotionEvent.ACTION_MOVE, cx + 60, cy);
        assertEquals(cx + 10, photo.getCenterX(), 0.01f);
        assertEquals(1, photo.getScaleX(), 0.001);
    }

    @Test
    public void doubleTapAsksAndYesDeletesThePhotoUnderTheTouch() {
        addPhoto(200, 200);
        ImageEntity small = addPhoto(40, 40);
        // cx+60 lies on big only, so Yes removes big and small becomes index 0.
        AlertDialog dialog = doubleTap(cx + 60, cy);
        assertEquals("Delete", shadowOf(dialog).getTitle().toString());
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, canvas.photos.size());
        assertSame(small, canvas.photos.get(0));
        // The second double tap lands on small, and No keeps it.
        answer(doubleTap(cx, cy), DialogInterface.BUTTON_NEGATIVE);
        assertSame(small, canvas.photos.get(0));
    }

    @Test
    public void frozenCanvasIgnoresTouches() {
        ImageEntity photo = addPhoto(200, 200);
        canvas.setPhotoSorterActive(false);
        // An inactive canvas refuses the down, and the move after it leaves the photo where it
        // was.
        assertFalse(touch(MotionEvent.ACTION_DOWN, cx, cy));
        touch(MotionEvent.ACTION_MOVE, cx + 30, cy);
        assertEquals(cx, photo.getCenterX(), 0.01f);
        canvas.setPhotoSorterActive(true);
        // Once reactivated, a plain drag moves the photo again.
        drag(cx, cy, 30, 0);
        assertEquals(cx + 30, photo.getCenterX(), 0.01f);
    }

    @Test
    public void hitTestFollowsTheTurnedAndScaledPhoto() {
        ImageEntity photo = addPhoto(100, 20);
        PositionAndScale turned = new PositionAndScale();
        // Uniform scale 2 with the per-axis flag off and a quarter turn: the 100 by 20 photo now
        // reaches 100 px above and below its centre and 20 px to each side.
        turned.set(cx, cy, true, 2, false, 1, 1, true, (float) (Math.PI / 2));
        assertTrue(photo.setPos(turned));
        assertTrue(photo.containsPoint(cx, cy + 90));
        // cx+30 is past the 20 px side reach, and cy+110 is past the 100 px reach.
        assertFalse(photo.containsPoint(cx + 30, cy));
        assertFalse(photo.containsPoint(cx, cy + 110));
    }

    @Test
    public void setPosTakesOnlyWhatItsFlagsAllowAndSaysWhenNothingChanged() {
        ImageEntity photo = addPhoto(100, 100);
        PositionAndScale pos = new PositionAndScale();
        // All flags off at the current centre, so nothing changes even though the values differ.
        pos.set(cx, cy, false, 3, false, 3, 3, false, 1);
        assertFalse(photo.setPos(pos));
        // Only the per-axis flag is on, so scaleX takes 2 and scaleY takes 3, while the angle
        // stays 0 despite the 1 given.
        pos.set(cx, cy, false, 3, true, 2, 3, false, 1);
        assertTrue(photo.setPos(pos));
        assertEquals(2, photo.getScaleX(), 0);
        assertEquals(0, photo.getAngle(), 0);
    }
}
