/*
 * Pairs a key with the label shown for it. ApplicationMenuBuilder makes these for the picture
 * menu.
 */
package com.galvira.base.support.menu;

/**
 * An entry of an application menu: its name is the key that code acts on, its title the label
 * that a selection list shows.
 */
public class ApplicationMenuItem {

    private final String name;
    private final String title;

    public ApplicationMenuItem(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returning the title is what makes a selection list adapter show the label rather than the
     * key.
     */
    @Override
    public String toString() {
        return title;
    }
}
