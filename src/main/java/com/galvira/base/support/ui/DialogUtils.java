/*
 * Shows the app's dialogs and snackbars, one call each, and returns what it showed so the caller
 * can dismiss it. showAlertDialog is showDialog with one closing button. showSelectionListDialog
 * turns any ListAdapter, such as SelectionDialogAdapter, into a tap-to-choose list.
 */
package com.galvira.base.support.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.widget.ListAdapter;

public class DialogUtils {

    /**
     * Shows a dialog with a positive button and, when negativeText is not null, a negative one.
     */
    public static AlertDialog showDialog(Activity activity, String title, String message, boolean cancelable,
                                         String positiveText, String negativeText,
                                         DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener) {
        // Either button closes the dialog after its listener runs, and it also closes when the
        // listener is null.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, positiveListener);
        // Without negative text no negative button is added, and negativeListener is then ignored.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.show();
    }

    /**
     * Shows a message with one button that only closes it.
     */
    public static AlertDialog showAlertDialog(Activity activity, String title, String message, String buttonText) {
        // Cancelable, so back or a tap outside also closes it.
        return showDialog(activity, title, message, true, buttonText, null, null, null);
    }

    /**
     * Shows the adapter's items as a list; a tap on one calls the listener with its position.
     */
    public static AlertDialog showSelectionListDialog(Activity activity, int titleRes, ListAdapter adapter,
                                                      DialogInterface.OnClickListener listener) {
        // The list dialog has no buttons. Choosing a row passes its position as the listener's
        // which argument and then closes the dialog.
        return new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setAdapter(adapter, listener)
                .show();
    }

    /**
     * Anchored to the CoordinatorLayout, such as the one PresenterControllerFragment finds, and
     * shown for the long duration.
     */
    public static Snackbar showSnackbar(CoordinatorLayout coordinatorLayout, String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }
}
