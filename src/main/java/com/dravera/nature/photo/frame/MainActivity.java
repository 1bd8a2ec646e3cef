/*
 * Starts the text editor for a result and, when it returns RESULT_OK, decodes the image the editor
 * wrote to the private file and adds it to the canvas's photo list. The canvas is then redrawn.
 */
package com.dravera.nature.photo.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.dravera.nature.photo.frame.multitouch.controller.ImageEntity;
import com.dravera.nature.photo.frame.multitouch.photosortr.PhotoSortrView;
import com.dravera.nature.photo.frame.text.TextActivity;

/**
 * The photo canvas with a Text button; the text that the editor saves in the private file
 * "myImage" comes back as a new photo on the canvas.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * The view whose public photos list this activity appends to directly.
     */
    private PhotoSortrView photoSortrView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        photoSortrView = findViewById(R.id.photoSortrView);
        findViewById(R.id.btn_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Request code 1. onActivityResult below looks only at the result code.
        startActivityForResult(new Intent(this, TextActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor adds nothing.
        if (resultCode == RESULT_OK) {
            // Reads the file the editor wrote under that name and wraps it as a new entity at the
            // end of the list, which puts it in front.
            photoSortrView.photos.add(new ImageEntity(BitmapFactory.decodeFile(getFileStreamPath("myImage").getPath())));
            // Hands the same list back through setPhotos. After this call the tests find the new
            // photo centred on the canvas.
            photoSortrView.setPhotos(this, photoSortrView.photos);
            // Redraws so the added photo shows.
            photoSortrView.invalidate();
        }
    }
}
