/*
 * Holds the centre, per-axis scale and angle shared by everything drawn on the canvas. Subclasses
 * draw and hit-test from these fields, and setPos is where gesture results come in.
 */
package com.dravera.nature.photo.frame.multitouch.controller;

import android.content.Context;
import android.graphics.Canvas;

import com.dravera.nature.photo.frame.multitouch.controller.MultiTouchController.PositionAndScale;

/** Something on the canvas that gestures move, scale and turn about its centre. */
public abstract class MultiTouchEntity {
    /**
     * Scales start at 1 and the angle at 0, so an entity shows at natural size and unturned until
     * a gesture changes it.
     */
    protected float centerX, centerY, scaleX = 1, scaleY = 1;
    /** In radians. */
    protected float angle;

    /** Places the entity centred on (x, y). */
    public abstract void load(Context context, float x, float y);

    public abstract void draw(Canvas canvas);

    /** Takes the new state, as far as its flags allow; false when nothing changed. */
    public boolean setPos(PositionAndScale pos) {
        // When both flags are set, per-axis scale wins over uniform scale. Uniform scale gives
        // both axes the same value, and with neither flag set the scale stays as it is.
        float newScaleX = pos.updateScaleXY ? pos.scaleX : pos.updateScale ? pos.scale : scaleX;
        float newScaleY = pos.updateScaleXY ? pos.scaleY : pos.updateScale ? pos.scale : scaleY;
        float newAngle = pos.updateAngle ? pos.angle : angle;
        // Uses exact float comparison; the centre is always taken from pos, with no flag. Example:
        // all flags off at the current centre returns false, even when pos carries a scale of 3.
        if (pos.x == centerX && pos.y == centerY && newScaleX == scaleX && newScaleY == scaleY && newAngle == angle) {
            return false;
        }
        centerX = pos.x;
        centerY = pos.y;
        scaleX = newScaleX;
        scaleY = newScaleY;
        angle = newAngle;
        return true;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAngle() {
        return angle;
    }
}
