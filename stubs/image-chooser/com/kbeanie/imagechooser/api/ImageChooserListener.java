/*
 * Stand-in for the listener of com.kbeanie's image-chooser-library, which no registry serves:
 * only the members that the app calls.
 */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
