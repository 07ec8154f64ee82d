/*
 * Stand-in for the manager of com.kbeanie's image-chooser-library, which no registry serves: only
 * the members that the app calls. choose() asks Android for an image; submit() copies the picked
 * image into the folder and hands the copy's path to the listener. It makes no thumbnails.
 */
package com.kbeanie.imagechooser.api;

import android.content.Intent;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

    private final Fragment fragment;
    private final int requestCode;
    private final String folder;
    private ImageChooserListener listener;

    public ImageChooserManager(Fragment fragment, int requestCode, String folder, boolean shouldCreateThumbnails) {
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.folder = folder;
    }

    /**
     * Without a folder, picked images are copied into the app's cache folder.
     */
    public ImageChooserManager(Fragment fragment, int requestCode, boolean shouldCreateThumbnails) {
        this(fragment, requestCode, fragment.getActivity().getCacheDir().getAbsolutePath(), shouldCreateThumbnails);
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * This stand-in leaves no files of its own behind, so there are none to clear.
     */
    public void clearOldFiles() {
    }

    public void choose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * This stand-in keeps nothing between a pick and its result, so there is nothing to restore.
     */
    public void reinitialize(String path) {
    }

    /**
     * Copies the image that the result names into the folder and hands the copy to the listener.
     */
    public void submit(int requestCode, Intent data) {
        // Copies the image and calls the listener on the calling thread before returning, unlike
        // the library, whose submit processes the picked image on a background thread.
        File copy = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = fragment.getActivity().getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            listener.onError(e.getMessage());
            return;
        }
        listener.onImageChosen(new ChosenImage(copy.getAbsolutePath()));
    }
}
