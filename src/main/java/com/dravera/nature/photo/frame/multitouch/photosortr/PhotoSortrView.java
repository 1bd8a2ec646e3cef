/*
 * Shows a list of photo entities and lets a MultiTouchController move, scale and rotate them; a
 * double tap offers to delete the photo under the last touch. The controller calls the
 * Object-typed interface methods, which cast and forward to the typed overloads below. The list
 * order is the z-order: onDraw paints first to last, findTopPhoto searches last to first, and
 * dragPhoto moves a grabbed photo to the end. The shared touchTracker holds the most recent touch
 * and is read by the overlay and the delete dialog, while sortMode picks which transform flags the
 * controller receives.
 */
package com.dravera.nature.photo.frame.multitouch.photosortr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dravera.nature.photo.frame.multitouch.controller.ImageEntity;
import com.dravera.nature.photo.frame.multitouch.controller.MultiTouchController;
import com.dravera.nature.photo.frame.multitouch.controller.MultiTouchController.MultiTouchObjectCanvas;
import com.dravera.nature.photo.frame.multitouch.controller.MultiTouchController.PointInfo;
import com.dravera.nature.photo.frame.multitouch.controller.MultiTouchController.PositionAndScale;
import com.dravera.nature.photo.frame.multitouch.controller.MultiTouchEntity;

import java.util.ArrayList;

public class PhotoSortrView extends View implements MultiTouchObjectCanvas {
    /**
     * Index 0 is painted first and the last entry ends up on top; setPhotos replaces this
     * reference with the caller's list.
     */
    public ArrayList<MultiTouchEntity> photos = new ArrayList<>();
    private MultiTouchController<MultiTouchEntity> dragHelper = new MultiTouchController<>(this);
    /**
     * Latest touch state, copied in by dragPhoto and transformPhoto and read by drawTouchOverlay
     * and the delete confirmation.
     */
    private PointInfo touchTracker = new PointInfo();
    private boolean showTouchOverlay = false;
    /**
     * cycleSortMode keeps this at 0, 1 or 2; applyTransform reads its bits worth 2 and 1
     * separately.
     */
    private int sortMode = 1;
    private Paint paint = new Paint();
    private int canvasWidth;
    private int canvasHeight;
    /**
     * When false, onTouchEvent returns false without passing the event to the gesture detector or
     * the controller.
     */
    private boolean active = true;

    @Override
    public Object hitTest(PointInfo touchPoint) {
        return findTopPhoto(touchPoint);
    }

    @Override
    public void dragPhoto(Object photo, PointInfo touchPoint) {
        // The cast selects the MultiTouchEntity overload, so this forwards instead of recursing;
        // the same holds for the three methods below.
        dragPhoto((MultiTouchEntity) photo, touchPoint);
    }

    @Override
    public void applyTransform(Object photo, PositionAndScale transform) {
        applyTransform((MultiTouchEntity) photo, transform);
    }

    @Override
    public boolean allowsDrag(PointInfo touchPoint, Object photo) {
        return allowsDrag(touchPoint, (MultiTouchEntity) photo);
    }

    @Override
    public boolean transformPhoto(Object photo, PositionAndScale transform, PointInfo touchPoint) {
        return transformPhoto((MultiTouchEntity) photo, transform, touchPoint);
    }

    public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor runs init; the other two reach it through this(...).
        init(context);
    }

    public void setPhotoSorterActive(boolean isActive) {
        this.active = isActive;
    }

    public PhotoSortrView(Context context) {
        this(context, null);
    }

    public PhotoSortrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The gesture detector is created here, so both the one- and two-argument constructors get
        // one.
        gestureDetector = new GestureDetector(context, new DoubleTapListener());
    }

    public void init(Context context) {
        Resources res = context.getResources();
        // Yellow 5-pixel anti-aliased stroke used for the overlay circles and line.
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        DisplayMetrics metrics = res.getDisplayMetrics();
        // Uses the screen size from display metrics, not the view's measured size, oriented by
        // configuration: a 1080 by 1920 display gives canvasWidth 1080 and canvasHeight 1920 in
        // portrait, and 1920 by 1080 in landscape.
        canvasWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
        canvasHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public void setPhotos(Context context, ArrayList<MultiTouchEntity> photosList) {
        photos = photosList;
        Log.d("PhotoSortrView", "Width: " + getWidth());
        Log.d("PhotoSortrView", "Height: " + getHeight());
        int count = photos.size();
        // Both branches load every photo at the canvas center, e.g. (540, 960) for a 1080 by 1920
        // portrait screen; an empty list runs the loop zero times.
        if (count == 1) {
            photos.get(0).load(context, (canvasWidth / 2), (canvasHeight / 2));
        } else {
            for (int i = 0; i < count; i++) {
                MultiTouchEntity photo = photos.get(i);
                photo.load(context, (canvasWidth / 2), (canvasHeight / 2));
            }
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Later entries cover earlier ones, which is why findTopPhoto scans backwards.
        for (int i = 0, count = photos.size(); i < count; i++) {
            photos.get(i).draw(c);
        }
        if (showTouchOverlay) {
            drawTouchOverlay(c);
        }
    }

    public void cycleSortMode() {
        // Steps 1, 2, 0, 1, ...; the new mode is used the next time applyTransform runs.
        sortMode = (sortMode + 1) % 3;
        invalidate();
    }

    private void drawTouchOverlay(Canvas c) {
        if (touchTracker.isDown()) {
            float[] xVals = touchTracker.getXs();
            float[] yVals = touchTracker.getYs();
            float[] pVals = touchTracker.getPressures();
            // At most two touches are drawn, each as a circle growing with pressure: pressure 0.5
            // gives 0.5 * 80 + 50 = 90 pixels.
            for (int i = 0, count = Math.min(touchTracker.getNumTouchPoints(), 2); i < count; i++) {
                c.drawCircle(xVals[i], yVals[i], pVals[i] * 80 + 50, paint);
            }
            if (touchTracker.getNumTouchPoints() >= 2) {
                c.drawLine(xVals[0], yVals[0], xVals[1], yVals[1], paint);
            }
        }
    }

    GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (active) {
            // With DoubleTapListener only the double-tap callback returns true, so the delete
            // dialog opens on a double tap when at least one photo exists; the event still goes to
            // the controller either way.
            if (gestureDetector.onTouchEvent(e)) {
                if (photos.size() > 0)
                    confirmDelete();
            }
            return dragHelper.onTouchEvent(e);
        } else
            return false;
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The photo is looked up when Yes is pressed, from whatever touchTracker
                        // holds at that moment; with nothing under that point findTopPhoto gives
                        // null and remove(null) removes only a null entry, if one exists.
                        photos.remove(findTopPhoto(touchTracker));
                        invalidate();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning true is what makes gestureDetector.onTouchEvent report the double tap back
            // to onTouchEvent.
            return true;
        }
    }

    public MultiTouchEntity findTopPhoto(PointInfo touchPoint) {
        float x = touchPoint.getX(), y = touchPoint.getY();
        // Scanning from the end makes the topmost drawn photo win where photos overlap; every
        // entry must be an ImageEntity or the cast throws ClassCastException.
        for (int i = photos.size() - 1; i >= 0; i--) {
            ImageEntity photo = (ImageEntity) photos.get(i);
            if (photo.containsPoint(x, y)) {
                return photo;
            }
        }
        return null;
    }

    public void dragPhoto(MultiTouchEntity photo, PointInfo touchPoint) {
        touchTracker.set(touchPoint);
        if (photo != null) {
            // Removing and re-adding moves the photo to the end, so it is drawn on top and found
            // first; a null photo, a touch on empty space, only updates the tracker and redraws.
            photos.remove(photo);
            photos.add(photo);
        }
        invalidate();
    }

    public void applyTransform(MultiTouchEntity photo, PositionAndScale transform) {
        // Hands the controller the current center, averaged scale, separate x and y scales and
        // angle, each with a flag from sortMode: the bit worth 2 clears the averaged-scale flag
        // and sets the separate-scale flag, the bit worth 1 sets the angle flag. Mode 1 thus gives
        // averaged scale plus angle, mode 2 separate scales without angle, mode 0 averaged scale
        // only.
        transform.set(photo.getCenterX(), photo.getCenterY(), ((sortMode & 2) == 0), (photo.getScaleX() + photo.getScaleY()) / 2, ((sortMode & 2) != 0), photo.getScaleX(), photo.getScaleY(), ((sortMode & 1) != 0), photo.getAngle());
    }

    public boolean transformPhoto(MultiTouchEntity photo, PositionAndScale transform, PointInfo touchPoint) {
        touchTracker.set(touchPoint);
        // setPos reports whether the photo changed; the view redraws only then and the result goes
        // back to the controller.
        boolean changed = photo.setPos(transform);
        if (changed) {
            invalidate();
        }
        return changed;
    }

    public boolean allowsDrag(PointInfo touchPoint, MultiTouchEntity photo) {
        // Returns false for every point and photo.
        return false;
    }
}
