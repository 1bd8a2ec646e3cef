/*
 * Holds one bitmap and draws it using the centre, scale and angle kept by MultiTouchEntity. It
 * tests points against the same transform run backwards, so hits match what is drawn.
 */
package com.dravera.nature.photo.frame.multitouch.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/** A photo on the canvas, drawn from its Bitmap. */
public class ImageEntity extends MultiTouchEntity {
    private final Bitmap bitmap;

    public ImageEntity(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void load(Context context, float x, float y) {
        // Sets the centre and resets both scales to 1. The angle is left as it was.
        centerX = x;
        centerY = y;
        scaleX = scaleY = 1;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep this photo's translate, rotate and scale from affecting the next
        // photo drawn.
        canvas.save();
        canvas.translate(centerX, centerY);
        // The angle is kept in radians, and Canvas.rotate takes degrees.
        canvas.rotate((float) Math.toDegrees(angle));
        canvas.scale(scaleX, scaleY);
        // Drawn with its centre at the translated origin, so scaling and turning happen about the
        // centre.
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
        canvas.restore();
    }

    /** True inside the photo as drawn: moved, scaled and turned about its centre. */
    public boolean containsPoint(float x, float y) {
        // Worked example: a 100 by 20 photo at scale 2 turned by pi/2. For a point 90 px below the
        // centre, dx is 0 and dy is 90, so photoX is 90/2 = 45 (within 50) and photoY is 0, which
        // is a hit. For a point 30 px to the right, photoY is -30/2 = -15, outside 10, which is a
        // miss.
        double dx = x - centerX, dy = y - centerY, cos = Math.cos(angle), sin = Math.sin(angle);
        // The point turned back by the photo's angle, in the photo's unscaled frame
        double photoX = (dx * cos + dy * sin) / scaleX, photoY = (dy * cos - dx * sin) / scaleY;
        return Math.abs(photoX) <= bitmap.getWidth() / 2f && Math.abs(photoY) <= bitmap.getHeight() / 2f;
    }
}
