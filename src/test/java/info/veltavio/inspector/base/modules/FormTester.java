/*
 * Builds the container activity on the infraction form's calling intent and keeps the controller,
 * so the activity can be recreated. After each build or recreate, it refreshes the references to
 * the current activity and fragment. Its helpers type, click, pick from dialogs, set dates and
 * times, attach pictures and tap list rows. Most helpers then advance the main looper so posted
 * work runs before a test checks the screen. Tests read the activity and fragment fields directly,
 * so they must re-read them after recreate rather than hold earlier copies.
 */
package info.veltavio.inspector.base.modules;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.RecordAttachment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the infraction form in FragmentContainerActivity as a user would.
 */
class FormTester {

    /**
     * Kept so recreate can rebuild the same activity from its saved state.
     */
    private final ActivityController<FragmentContainerActivity> controller;
    /**
     * Replaced on every recreate; an older reference points at a destroyed activity.
     */
    FragmentContainerActivity activity;
    InfractionFragment fragment;

    FormTester(Bundle extras) {
        Intent intent = InfractionFragment.getCallingIntent(RuntimeEnvironment.getApplication());
        // Extras are added on top of the calling intent; null adds none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // After a full setup, the activity is also told that its window has focus, as it would
        // have on a device.
        controller = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().windowFocusChanged(true);
        recreated();
    }

    private void recreated() {
        activity = controller.get();
        // The cast fails if the container hosts a fragment other than the form.
        fragment = (InfractionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Destroys and recreates the activity with its saved state, as a rotation does. */
    void recreate() {
        // The controller saves state, destroys the activity and builds a new one, so the
        // references must be looked up again.
        controller.recreate();
        recreated();
    }

    static void idle() {
        // Advances the looper clock by 50 ms and runs everything due in that time, including short
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the main looper run until the condition holds, for work that other threads finish. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds, about 5 s of real sleep and 25 s of looper time, without
        // failing; the caller must assert the condition itself.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    <T extends View> T view(int id) {
        // The generic return type lets callers assign the view without a cast; a wrong type throws
        // ClassCastException at the caller.
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The row at this index of the infraction or attachment list. */
    TextView row(int listId, int index) {
        // The index counts the list's direct child views.
        return (TextView) ((ViewGroup) view(listId)).getChildAt(index);
    }

    int rows(int listId) {
        return ((ViewGroup) view(listId)).getChildCount();
    }

    /** Attaches pictures with these contents to the act, as the camera does. */
    void attach(String... pictures) throws IOException {
        for (String picture : pictures) {
            // Each picture gets its own temp file, holding the string's bytes in the platform
            // charset.
            File file = File.createTempFile("picture", ".jpg");
            Files.write(file.toPath(), picture.getBytes());
            // Goes straight to the presenter without the camera, giving every attachment the first
            // taxonomy item; an empty taxonomy list throws IndexOutOfBoundsException.
            fragment.presenter.addAttachment(new RecordAttachment(fragment.presenter.getRecordTaxonomyItemList().get(0), file.getPath()));
        }
    }

    /**
     * Text watchers run during setText, but posted work waits for a later idle.
     */
    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static AlertDialog dialog() {
        // Returns the latest alert dialog shown anywhere, or null when none was shown, in which
        // case pick and press throw NullPointerException.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks the item at this position of the selection list that shows. */
    static void pick(int position) {
        // Clicks the row of a list-style dialog, as a tap on that item would.
        shadowOf(dialog()).clickOnItem(position);
        idle();
    }

    static void press(int button) {
        // Takes a DialogInterface button constant, such as BUTTON_POSITIVE.
        dialog().getButton(button).performClick();
        idle();
    }

    void pickDate(int year, int month, int day) {
        click(R.id.infraction_act_date);
        // Clicking the date field must open a DatePickerDialog, which is the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, as DatePicker expects.
        picker.updateDate(year, month, day);
        // The positive button hands the chosen date to the form's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    void pickTime(int hour, int minute) {
        click(R.id.infraction_act_time);
        // Clicking the time field must open a TimePickerDialog; the hour is in 24-hour form.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a numbered row: on its delete icon at the right end, or at its left end. */
    static void tapRow(View row, boolean onDeleteIcon) {
        int[] location = new int[2];
        row.getLocationOnScreen(location);
        // With the row's left edge at 0 and a width of 480, x is 479, the last pixel inside the
        // row, on the icon, or 1 otherwise; y is one pixel below the row's top.
        float x = onDeleteIcon ? location[0] + row.getWidth() - 1 : location[0] + 1;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, location[1] + 1, 0));
        idle();
    }
}
