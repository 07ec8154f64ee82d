/*
 * Builds named menus as lists of ApplicationMenuItem; a selection list shows their titles, and
 * code acts on their names.
 */
package com.galvira.base.support.menu;

import java.util.ArrayList;
import java.util.List;

public class ApplicationMenuBuilder {

    /**
     * The entries of the menu with the given name; an unknown name gives an empty menu.
     */
    public static List<ApplicationMenuItem> getMenu(String name) {
        List<ApplicationMenuItem> menu = new ArrayList<>();
        // The constant is on the left of equals, so a null name gives the empty menu instead of
        // throwing.
        if ("PICTURE_MENU".equals(name)) {
            menu.add(new ApplicationMenuItem("CAMERA", "Camera"));
            menu.add(new ApplicationMenuItem("GALLERY", "Gallery"));
        }
        return menu;
    }
}
