/*
 * Checks the infraction form's own behaviour without sending: opening, the taken act-number
 * warning, date and time pickers, infraction types, shift and tow, pictures, save, discard and
 * reopening a stored act. Each test opens the form through FormTester, with null extras for a new
 * act or a Bundle carrying a record id to reopen one. Results are read back from the views or,
 * through stored, from what InfractionStore holds for the presenter's record id. Acts saved by one
 * form are seen by later forms in the same test, and the taken-number tests rely on that.
 */
package info.veltavio.inspector.base.modules;

import static info.veltavio.inspector.base.modules.FormTester.pick;
import static info.veltavio.inspector.base.modules.FormTester.press;
import static info.veltavio.inspector.base.modules.FormTester.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.galvira.base.support.util.FileUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.data.InfractionStore;
import info.veltavio.inspector.base.model.Infraction;
import info.veltavio.inspector.base.model.RecordAttachment;
import info.veltavio.inspector.base.presenter.di.InfractionPresenter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfractionFragmentTest {

    /** The act of the form as the store holds it. */
    private static Infraction stored(FormTester form) {
        // The store is opened for each call and closed by try-with-resources. load is given the
        // presenter's type and taxonomy lists as well as the record id, and it gives null once the
        // act has been discarded, which discardClosesAnUnchangedActAndAsksFirstForAChangedOne
        // checks.
        InfractionPresenter presenter = form.fragment.presenter;
        try (InfractionStore store = new InfractionStore()) {
            return store.load(presenter.getRecordId(), presenter.getInfractionTypeList(), presenter.getRecordTaxonomyItemList());
        }
    }

    /**
     * Opens a second form on the record id that the first form saves under, so it shows whatever
     * the store holds for that act.
     */
    private static FormTester reopen(FormTester form) {
        Bundle extras = new Bundle();
        extras.putString(InfractionPresenter.RECORD_ID, form.fragment.presenter.getRecordId());
        return new FormTester(extras);
    }

    /** The text field that holds this field of the act; date, time, shift and tow have buttons. */
    private static int textFieldOf(String field) throws ReflectiveOperationException {
        // Date, time, shift and tow are set through pickers, so they get 0 and callers skip them.
        boolean button = List.of(Infraction.DATE, Infraction.TIME, Infraction.HAULAGE_SHIFT, Infraction.HAULAGE_TOW).contains(field);
        // Any other field name maps to the view id infraction_<field> by reflection, so a field in
        // Infraction.FIELDS without such a view makes getField throw.
        return button ? 0 : R.id.class.getField("infraction_" + field).getInt(null);
    }

    /**
     * Saves an act that holds only a number, which save allows, so that later forms in the same
     * test find that number taken.
     */
    private static FormTester savedAct(String actNumber) {
        FormTester form = new FormTester(null);
        form.type(R.id.infraction_act_number, actNumber);
        form.click(R.id.infraction_save);
        return form;
    }

    /**
     * Puts focus on the act number and then moves it to the street name, because these tests
     * expect the taken-number check to show its result when the field is left.
     */
    private static void leaveActNumber(FormTester form, String actNumber) {
        form.type(R.id.infraction_act_number, actNumber);
        form.view(R.id.infraction_act_number).requestFocus();
        form.view(R.id.infraction_street_name).requestFocus();
    }

    @Test
    public void opensANewActWithItsFieldsToolbarItemsAndSearchBox() {
        FormTester form = new FormTester(null);
        assertEquals("", form.text(R.id.infraction_act_number));
        assertEquals("Act number", ((TextView) form.view(R.id.infraction_act_number)).getHint().toString());
        assertEquals("Search infraction type", ((TextView) form.view(R.id.infraction_fault_search)).getHint().toString());
        assertEquals(View.GONE, form.view(R.id.infraction_act_number_already_exists).getVisibility());
        // Every toolbar item must carry an icon; getItemData gives the menu item behind each
        // action view.
        for (int item : new int[]{R.id.menu_deliverable_discard, R.id.menu_deliverable_save, R.id.menu_deliverable_send}) {
            assertNotNull(((ActionMenuItemView) form.view(item)).getItemData().getIcon());
        }
    }

    @Test
    public void leavingTheActNumberWarnsWhenAnotherActHasIt() {
        // Another stored act holds A-100, so leaving the field with that number shows the warning,
        // and changing to a free number hides it again.
        savedAct("A-100");
        FormTester form = new FormTester(null);
        leaveActNumber(form, "A-100");
        assertEquals(View.VISIBLE, form.view(R.id.infraction_act_number_already_exists).getVisibility());
        leaveActNumber(form, "A-101");
        assertEquals(View.GONE, form.view(R.id.infraction_act_number_already_exists).getVisibility());
    }

    @Test
    public void dateAndTimePickersFillTheButtons() {
        FormTester form = new FormTester(null);
        // Month 0 is January, so the date shows as 30-01-2020, and the time is zero-padded, so
        // 9:05 shows as 09:05.
        form.pickDate(2020, 0, 30);
        form.pickTime(9, 5);
        assertEquals("30-01-2020", form.text(R.id.infraction_act_date));
        assertEquals("09:05", form.text(R.id.infraction_act_time));
    }

    @Test
    public void infractionTypesAreAddedFromTheListOrTheSearchAndRemovedByTheirIcon() throws InterruptedException {
        FormTester form = new FormTester(null);
        form.click(R.id.infraction_type_button);
        // Rows appear in the order types are added: this pick, then the type found by the search,
        // then pick(0), as the row texts below show.
        pick(3);
        AutoCompleteTextView search = form.view(R.id.infraction_fault_search);
        search.requestFocus();
        search.setText("sp");
        // Two letters are too few to filter; with three the suggestions narrow to a single entry.
        assertFalse(search.enoughToFilter());
        search.setText("spe");
        // Filtering finishes asynchronously, so the test waits until the adapter holds exactly one
        // entry.
        FormTester.idleUntil(() -> search.getAdapter().getCount() == 1);
        // Robolectric's window reports itself gone, so the drop-down is opened here as Android
        // opens it when the filter completes; then its first row is tapped.
        search.showDropDown();
        FormTester.idle();
        // The drop-down is a private field of AutoCompleteTextView, reached by reflection so its
        // first row can be tapped.
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup")).getListView();
        suggestions.performItemClick(suggestions.getChildAt(0), 0, suggestions.getItemIdAtPosition(0));
        FormTester.idle();
        // Choosing a suggestion adds the type and empties the search box.
        assertEquals("", search.getText().toString());
        form.click(R.id.infraction_type_button);
        pick(0);

        assertEquals("1. Running a red light", form.row(R.id.infraction_list, 0).getText().toString());
        assertEquals("2. Speeding", form.row(R.id.infraction_list, 1).getText().toString());
        assertEquals("3. Parking in a forbidden place", form.row(R.id.infraction_list, 2).getText().toString());
        // A tap with false leaves the row; a tap with true removes it, and the remaining rows are
        // renumbered, so Parking moves from 3 to 2.
        tapRow(form.row(R.id.infraction_list, 1), false);
        assertEquals(3, form.rows(R.id.infraction_list));
        tapRow(form.row(R.id.infraction_list, 1), true);
        assertEquals(2, form.rows(R.id.infraction_list));
        assertEquals("2. Parking in a forbidden place", form.row(R.id.infraction_list, 1).getText().toString());
    }

    @Test
    public void shiftAndTowArePickedFromTheirLists() {
        FormTester form = new FormTester(null);
        form.click(R.id.infraction_haulage_shift);
        // These lists are zero-based: shift index 2 shows Night and tow index 1 shows Tow 2.
        pick(2);
        form.click(R.id.infraction_haulage_tow);
        pick(1);
        assertEquals("Night", form.text(R.id.infraction_haulage_shift));
        assertEquals("Tow 2", form.text(R.id.infraction_haulage_tow));
    }

    @Test
    public void picturesFromTheCameraAndTheGalleryBecomeNumberedAttachments() throws IOException {
        FormTester form = new FormTester(null);
        // A camera activity is registered for ACTION_IMAGE_CAPTURE with the default category so
        // that the capture intent resolves to an activity.
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(form.activity.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(form.activity.getPackageManager()).addIntentFilterForActivity(camera, capturing);

        // The attachment button leads through two choices in a row; picking 0 twice starts the
        // camera and picking 1 twice starts the gallery, as the intents checked below show.
        form.click(R.id.infraction_attachment);
        pick(0);
        pick(0);
        Intent capture = shadowOf(form.activity).getNextStartedActivityForResult().intent;
        // The capture intent names the output Uri the camera must fill; the test writes the
        // picture bytes there through the content resolver itself.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("info.veltavio.works.sanisidro.provider", output.getAuthority());
        try (OutputStream picture = form.activity.getContentResolver().openOutputStream(output)) {
            picture.write("camera".getBytes());
        }
        // The activity is recreated while the camera is open, so the result has to reach the new
        // activity and still become an attachment.
        form.recreate();
        shadowOf(form.activity).receiveResult(capture, Activity.RESULT_OK, null);

        form.click(R.id.infraction_attachment);
        pick(1);
        pick(1);
        Intent gallery = shadowOf(form.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), "gallery".getBytes());
        // The gallery result carries a file Uri; the picked file is copied into the record's
        // picture folder, as the assertion at the end of this block checks.
        shadowOf(form.activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Lets the copy and the attachment list update finish before the rows are read.
        FormTester.idle();

        // Attachments are numbered by their position, in the order the results came in: the camera
        // picture first, then the gallery one.
        assertEquals("1. Vehicle", form.row(R.id.attachment_list, 0).getText().toString());
        assertEquals("2. Licence plate", form.row(R.id.attachment_list, 1).getText().toString());
        form.click(R.id.infraction_save);
        List<RecordAttachment> attachments = stored(form).getAttachments();
        // Saving stores each attachment's path, and each file holds the bytes written for it
        // above.
        assertEquals("camera", new String(Files.readAllBytes(new File(attachments.get(0).getPath()).toPath())));
        assertEquals("gallery", new String(Files.readAllBytes(new File(attachments.get(1).getPath()).toPath())));
        String folder = FileUtils.getPictureFolder(form.activity, form.fragment.presenter.getRecordId(), false);
        // The gallery copy lands in the folder that FileUtils gives for this record id.
        assertEquals(folder, new File(attachments.get(1).getPath()).getParent());

        // Removing the first attachment renumbers the remaining one to 1.
        tapRow(form.row(R.id.attachment_list, 0), true);
        assertEquals(1, form.rows(R.id.attachment_list));
        assertEquals("1. Licence plate", form.row(R.id.attachment_list, 0).getText().toString());
    }

    @Test
    public void saveStoresTheActWithoutValidationAndAcceptCloses() {
        FormTester form = new FormTester(null);
        form.type(R.id.infraction_street_name, "Main Street");
        // Save needs no act number and works from both the toolbar and the button; the act is
        // stored with a null act number.
        form.menu(R.id.menu_deliverable_save);
        assertEquals("Act saved", shadowOf(FormTester.dialog()).getTitle().toString());
        form.type(R.id.infraction_street_name, "Side Street");
        // The second save overwrites the same stored record, so the later street name is the one
        // kept.
        form.click(R.id.infraction_save);
        // Accepting the saved dialog closes the activity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.activity.isFinishing());
        assertEquals("Side Street", stored(form).get(Infraction.STREET_NAME));
        assertNull(stored(form).get(Infraction.ACT_NUMBER));
    }

    @Test
    public void discardClosesAnUnchangedActAndAsksFirstForAChangedOne() {
        FormTester unchanged = new FormTester(null);
        // Back on an untouched form closes it at once, with no question.
        unchanged.activity.onBackPressed();
        assertTrue(unchanged.activity.isFinishing());

        FormTester changed = new FormTester(null);
        changed.type(R.id.infraction_act_number, "A-400");
        // The home item on a changed form asks first and does not close; the positive button saves
        // and then closes, so A-400 is stored.
        changed.menu(android.R.id.home);
        assertFalse(changed.activity.isFinishing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(changed.activity.isFinishing());
        assertEquals("A-400", stored(changed).get(Infraction.ACT_NUMBER));

        FormTester reopened = reopen(changed);
        reopened.type(R.id.infraction_street_name, "Main Street");
        reopened.click(R.id.infraction_discard);
        // Negative on the discard question closes without saving, so the street name typed on the
        // reopened act never reaches the store.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(reopened.activity.isFinishing());
        assertNull(stored(reopened).get(Infraction.STREET_NAME));

        FormTester deleted = reopen(changed);
        // Discard from the toolbar on an unchanged, reopened act closes at once and removes the
        // stored act, so stored gives null.
        deleted.menu(R.id.menu_deliverable_discard);
        assertTrue(deleted.activity.isFinishing());
        assertNull(stored(deleted));
    }

    @Test
    public void aStoredActOpensWithItsValuesInEveryField() throws ReflectiveOperationException, IOException {
        FormTester form = new FormTester(null);
        for (String field : Infraction.FIELDS) {
            if (textFieldOf(field) != 0) {
                // Each text field gets its own "<field> value", so a field loaded into the wrong
                // view would fail the checks below.
                form.type(textFieldOf(field), field + " value");
            }
        }
        form.pickDate(2020, 0, 30);
        form.pickTime(14, 5);
        form.click(R.id.infraction_type_button);
        pick(4);
        form.click(R.id.infraction_haulage_shift);
        pick(0);
        form.click(R.id.infraction_haulage_tow);
        pick(2);
        form.attach("picture");
        form.click(R.id.infraction_save);
        Infraction act = stored(form);

        // Reopening must put every stored value back into its view, and the reopened form starts
        // out not dirty.
        FormTester reopened = reopen(form);
        for (String field : Infraction.FIELDS) {
            if (textFieldOf(field) != 0) {
                assertEquals(field + " value", act.get(field));
                assertEquals(field + " value", reopened.text(textFieldOf(field)));
            }
        }
        assertEquals("30-01-2020", reopened.text(R.id.infraction_act_date));
        assertEquals("14:05", reopened.text(R.id.infraction_act_time));
        // Shift index 0 reloads as Morning and tow index 2 as Tow 3, matching the picks made
        // before saving.
        assertEquals("Morning", reopened.text(R.id.infraction_haulage_shift));
        assertEquals("Tow 3", reopened.text(R.id.infraction_haulage_tow));
        assertEquals("1. Speeding", reopened.row(R.id.infraction_list, 0).getText().toString());
        assertEquals("1. Vehicle", reopened.row(R.id.attachment_list, 0).getText().toString());
        assertFalse(reopened.fragment.presenter.isDirtyInfraction());
    }

    @Test
    public void presenterRulesForDirtinessAndTakenNumbers() {
        FormTester other = savedAct("A-500");
        FormTester form = new FormTester(null);
        InfractionPresenter presenter = form.fragment.presenter;

        // A form's own number does not count as taken: checking A-500 from the form that saved it
        // leaves the warning hidden.
        other.fragment.presenter.checkIfRecordExists("A-500");
        assertEquals(View.GONE, other.view(R.id.infraction_act_number_already_exists).getVisibility());

        // Dirtiness compares against the last saved state, not the history of edits: after A-501
        // is saved, changing to A-502 and back to A-501 leaves the form clean.
        assertFalse(presenter.isDirtyInfraction());
        presenter.updateInfractionActNumber("A-501");
        assertTrue(presenter.isDirtyInfraction());
        presenter.saveInfraction();
        assertFalse(presenter.isDirtyInfraction());
        presenter.updateInfractionActNumber("A-502");
        presenter.updateInfractionActNumber("A-501");
        assertFalse(presenter.isDirtyInfraction());
    }
}
