/*
 * Stand-in for the picked image of com.kbeanie's image-chooser-library, which no registry serves:
 * only the members that the app calls.
 */
package com.kbeanie.imagechooser.api;

public class ChosenImage {

    private final String filePathOriginal;

    public ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    /**
     * The path of the copy of the picked image.
     */
    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
