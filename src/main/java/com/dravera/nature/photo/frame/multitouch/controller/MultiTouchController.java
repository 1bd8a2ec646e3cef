/*
 * Reads each touch event into up to two points and, on touch-down, picks the object under the
 * first finger. On each move it builds a new state for that object from the state it had when the
 * gesture was last anchored, plus how far the fingers moved since then. The canvas interface
 * supplies the hit test, the anchored state and which parts may change, and receives the result.
 * anchor() must run before moveSelected; it does so at the down and whenever a finger is added or
 * lifted. The point and state holders are reused across events rather than allocated for each one.
 */
package com.dravera.nature.photo.frame.multitouch.controller;

import android.view.MotionEvent;

/**
 * Turns the first two pointers of touch events into a drag, pinch and turn of the object under the
 * first finger, and hands each step to the canvas. A finger added or lifted anchors the gesture
 * again at the object's current state, so the object does not jump.
 */
public class MultiTouchController<T> {

    /** The view whose objects the gestures move. */
    public interface MultiTouchObjectCanvas {
        /** The object under the first touch point, or null. */
        Object hitTest(PointInfo touchPoint);

        /** Selects the object a gesture starts on; null where none, and when the gesture ends. */
        void dragPhoto(Object photo, PointInfo touchPoint);

        /** Loads the object's current state, and which parts of it a gesture may change. */
        void applyTransform(Object photo, PositionAndScale transform);

        boolean allowsDrag(PointInfo touchPoint, Object photo);

        /** Sets the object's new state; false when nothing changed. */
        boolean transformPhoto(Object photo, PositionAndScale transform, PointInfo touchPoint);
    }

    /** Up to two touch points of one event. */
    public static class PointInfo {
        /**
         * Two slots only. Entries at and beyond numPoints keep values from earlier events.
         */
        private final float[] xs = new float[2], ys = new float[2], pressures = new float[2];
        private int numPoints;
        private boolean down;

        /**
         * Copies values rather than sharing arrays, so anchorPoint keeps the anchored fingers
         * while point is overwritten by each new event.
         */
        public void set(PointInfo other) {
            System.arraycopy(other.xs, 0, xs, 0, 2);
            System.arraycopy(other.ys, 0, ys, 0, 2);
            System.arraycopy(other.pressures, 0, pressures, 0, 2);
            numPoints = other.numPoints;
            down = other.down;
        }

        public boolean isDown() {
            return down;
        }

        public int getNumTouchPoints() {
            return numPoints;
        }

        /**
         * Returns the live array, whose values change with the next event.
         */
        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getPressures() {
            return pressures;
        }

        public float getX() {
            return xs[0];
        }

        public float getY() {
            return ys[0];
        }
    }

    /** An object's centre, scale and angle (radians), and which of them a gesture may change. */
    public static class PositionAndScale {
        /**
         * Package-private fields, read directly by MultiTouchEntity.setPos.
         */
        float x, y, scale, scaleX, scaleY, angle;
        boolean updateScale, updateScaleXY, updateAngle;

        public void set(float x, float y, boolean updateScale, float scale, boolean updateScaleXY,
                float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.x = x;
            this.y = y;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }
    }

    private final MultiTouchObjectCanvas canvas;
    /**
     * Set only on touch-down and cleared on up or cancel, so a second finger landing on another
     * object does not change the target.
     */
    private T selected;
    private final PointInfo point = new PointInfo(), anchorPoint = new PointInfo();
    /**
     * anchor is filled by the canvas and left alone between re-anchors. moved is rewritten on
     * every move and passed out, so a receiver that keeps it will see it change.
     */
    private final PositionAndScale anchor = new PositionAndScale(), moved = new PositionAndScale();

    public MultiTouchController(MultiTouchObjectCanvas canvas) {
        this.canvas = canvas;
    }

    @SuppressWarnings("unchecked")
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A lifting second finger is still in its event, but no longer in the gesture.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        point.numPoints = 0;
        // At most two pointers are read, skipping the lifted one. When the first finger lifts, the
        // second moves into slot 0.
        for (int i = 0; i < event.getPointerCount() && point.numPoints < 2; i++) {
            if (i != lifted) {
                point.xs[point.numPoints] = event.getX(i);
                point.ys[point.numPoints] = event.getY(i);
                point.pressures[point.numPoints++] = event.getPressure(i);
            }
        }
        // UP and CANCEL end the gesture, while POINTER_UP keeps it going with the remaining
        // finger.
        point.down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (action == MotionEvent.ACTION_DOWN) {
            // hitTest sees the down finger in slot 0. A null result means later moves are ignored
            // until the next down.
            selected = (T) canvas.hitTest(point);
            canvas.dragPhoto(selected, point);
            // Anchors the gesture at the down position and the object's current state.
            anchor();
        } else if (!point.down) {
            selected = null;
            canvas.dragPhoto(null, point);
        } else if (action != MotionEvent.ACTION_MOVE) {
            // A finger added or lifted re-anchors the gesture. Example: fingers at cx-50 and cx+50
            // with the photo at cx, and the first one lifts. The anchor becomes the photo at cx
            // with the finger at cx+50, so moving that finger to cx+60 gives cx + 60 - 50 = cx+10,
            // with no jump.
            anchor();
        } else if (selected != null) {
            moveSelected();
            // The result of transformPhoto is not used; the controller keeps no copy of the
            // object's state.
            canvas.transformPhoto(selected, moved, point);
        }
        // Returning true claims the whole event stream, so the moves and ups that follow arrive
        // here.
        return true;
    }

    private void anchor() {
        // There is nothing to anchor when no object was under the finger.
        if (selected != null) {
            canvas.applyTransform(selected, anchor);
            anchorPoint.set(point);
        }
    }

    /** Sets moved to the anchored state changed as the fingers moved since the anchor. */
    private void moveSelected() {
        // With one finger, scale and angle stay at their anchored values and only the centre
        // moves.
        float scale = anchor.scale, scaleX = anchor.scaleX, scaleY = anchor.scaleY, angle = anchor.angle;
        if (point.numPoints == 2) {
            float dx = point.xs[1] - point.xs[0], dy = point.ys[1] - point.ys[0];
            float startDx = anchorPoint.xs[1] - anchorPoint.xs[0], startDy = anchorPoint.ys[1] - anchorPoint.ys[0];
            float startDistance = (float) Math.hypot(startDx, startDy);
            // Scales by the change in finger distance; the zero check covers two fingers that
            // started at one spot. Example: spreading from 100 by 50 apart to 200 by 50 apart
            // gives 206.2 / 111.8, about 1.844.
            if (anchor.updateScale && startDistance > 0) {
                scale *= (float) Math.hypot(dx, dy) / startDistance;
            }
            // Each axis scales by its own spread ratio. In the same example, 100 to 200 across
            // doubles scaleX and 50 to 50 down leaves scaleY at times 1. abs keeps the scale
            // positive when the fingers cross, and an axis that started with zero spread is left
            // alone.
            if (anchor.updateScaleXY && startDx != 0) {
                scaleX *= Math.abs(dx / startDx);
            }
            if (anchor.updateScaleXY && startDy != 0) {
                scaleY *= Math.abs(dy / startDy);
            }
            if (anchor.updateAngle) {
                // Turns by the change in direction of the line between the fingers. In the same
                // example, atan2(50, 200) minus atan2(50, 100) is about -0.219 radians.
                angle += (float) (Math.atan2(dy, dx) - Math.atan2(startDy, startDx));
            }
        }
        // The centre moves by how far the first point, or the midpoint of two, has shifted since
        // the anchor. Fingers spreading evenly about their middle leave the centre in place.
        moved.set(anchor.x + middle(point.xs, point) - middle(anchorPoint.xs, anchorPoint),
                anchor.y + middle(point.ys, point) - middle(anchorPoint.ys, anchorPoint),
                anchor.updateScale, scale, anchor.updateScaleXY, scaleX, scaleY, anchor.updateAngle, angle);
    }

    /** The first point, or the midpoint of two. */
    private static float middle(float[] values, PointInfo points) {
        return points.numPoints == 2 ? (values[0] + values[1]) / 2 : values[0];
    }
}
