/*
 * Drives the infraction form through sending acts under Robolectric, against an in-process
 * ActServer that listens on localhost at the port taken from the act_server_url resource. Each
 * test builds a form with FormTester, sends it from the button or the toolbar item, and waits in
 * send for the dialog that ends the delivery. It then checks that dialog's title and message, what
 * the server holds, and whether the activity finishes or the send control stays enabled. setUp
 * starts a fresh server and reports a connected Wi-Fi network before every test, and tearDown
 * stops the server, so no act carries over between tests.
 */
package info.veltavio.inspector.base.modules;

import static info.veltavio.inspector.base.modules.FormTester.dialog;
import static info.veltavio.inspector.base.modules.FormTester.idleUntil;
import static info.veltavio.inspector.base.modules.FormTester.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import actserver.ActServer;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.model.RecordAttachment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Sends acts to the act server stand-in, started on the port of the app's act_server_url.
 */
@RunWith(RobolectricTestRunner.class)
public class InfractionDeliveryTest {

    /**
     * Created anew in setUp, so every test starts with no acts and no attachments on the server.
     */
    private ActServer server;

    @Before
    public void setUp() throws IOException {
        // Only the port is read from act_server_url; the server binds localhost on that port.
        server = new ActServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.act_server_url)).getPort());
        server.start();
        // Wi-Fi is the default, under which pictures upload without asking;
        // onMobileDataAttachmentsWaitForTheUser switches to mobile data by calling onNetwork
        // again.
        onNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // Stopping after each test frees the port for the server that the next setUp creates.
        server.stop();
    }

    /**
     * Replaces the active network that the shadowed ConnectivityManager reports with a connected
     * one of the given type, such as TYPE_WIFI or TYPE_MOBILE; the delivery tests use this to
     * choose between uploading pictures at once and asking first.
     */
    private static void onNetwork(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Fills only the act number, date and time, the three fields the send checks require; null
     * extras open a new act. The month is zero-based, so pickDate(2020, 0, 30) shows as
     * 30-01-2020.
     */
    private static FormTester completeAct(String actNumber) {
        FormTester form = new FormTester(null);
        form.type(R.id.infraction_act_number, actNumber);
        form.pickDate(2020, 0, 30);
        form.pickTime(14, 5);
        return form;
    }

    /** Sends the act and waits for the dialog that ends the delivery; returns its title. */
    private static String send(FormTester form, int sendControl) throws InterruptedException {
        // The dialog that is current before sending is kept so that the wait below can tell the
        // new dialog from it.
        AlertDialog before = dialog();
        // The toolbar item has to be triggered through the menu; any other id is clicked as a
        // view.
        if (sendControl == R.id.menu_deliverable_send) {
            form.menu(sendControl);
        } else {
            form.click(sendControl);
        }
        // A ProgressDialog is shown while the act goes out, so waiting for any new dialog would
        // stop too early; the wait ends at the first dialog that is both new and not a progress
        // dialog.
        idleUntil(() -> dialog() != before && !(dialog() instanceof ProgressDialog));
        // Only the title is returned; callers read the body with message().
        return shadowOf(dialog()).getTitle().toString();
    }

    /**
     * Keeps the last ProgressDialog among all dialogs Robolectric recorded as shown, dismissed
     * ones included, so tests can assert that it is hidden after delivery; gives null when none
     * was shown.
     */
    private static ProgressDialog progress() {
        ProgressDialog progress = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog) {
                progress = (ProgressDialog) shown;
            }
        }
        return progress;
    }

    /**
     * Reads the message view of the current dialog, which holds the result text of the last send.
     */
    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aCompleteActIsSentAndAcceptCloses() throws Exception {
        FormTester form = completeAct("A-1");
        form.click(R.id.infraction_type_button);
        // pick(4) chooses the entry at index 4 of the type list; the assertions below expect it to
        // reach the server as infraction "5".
        FormTester.pick(4);

        assertEquals("Act sent", send(form, R.id.infraction_send));
        assertEquals("Act A-1 was sent.", message());
        // The server keeps each form field as a list of values; the date arrives in the same
        // dd-MM-yyyy text that the form shows.
        assertEquals("30-01-2020", server.getActs().get("A-1").get("date").get(0));
        assertEquals("5", server.getActs().get("A-1").get("infraction").get(0));

        // A second, new form asks its presenter about A-1; once the send has succeeded that number
        // is taken, so the warning is shown.
        FormTester next = new FormTester(null);
        next.fragment.presenter.checkIfRecordExists("A-1");
        assertTrue(next.view(R.id.infraction_act_number_already_exists).isShown());
        // Accepting the success dialog is what closes the first form's activity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.activity.isFinishing());
    }

    @Test
    public void aMissingActNumberDateOrTimeIsMarkedAndNothingIsSent() throws Exception {
        FormTester form = new FormTester(null);
        // The fields are filled one by one between sends. Each step expects "Required" on the next
        // field in the order act number, date, time, and the filled act number loses its error.
        form.click(R.id.infraction_send);
        assertEquals("Required", ((TextView) form.view(R.id.infraction_act_number)).getError().toString());
        form.type(R.id.infraction_act_number, "A-2");
        form.menu(R.id.menu_deliverable_send);
        assertNull(((TextView) form.view(R.id.infraction_act_number)).getError());
        assertEquals("Required", ((TextView) form.view(R.id.infraction_act_date)).getError().toString());
        form.pickDate(2020, 0, 30);
        form.click(R.id.infraction_send);
        assertEquals("Required", ((TextView) form.view(R.id.infraction_act_time)).getError().toString());
        // A send that fails validation leaves the send control enabled and posts nothing to the
        // server.
        assertTrue(form.view(R.id.infraction_send).isEnabled());
        assertTrue(server.getActs().isEmpty());
    }

    @Test
    public void aRefusedActShowsTheServersReasonAndCanBeSentAgain() throws Exception {
        // The first send of A-3 succeeds, so the server already holds that number when the second
        // form sends it.
        assertEquals("Act sent", send(completeAct("A-3"), R.id.infraction_send));

        FormTester form = completeAct("A-3");
        // The server refuses the duplicate number with status 409, and its reply text becomes the
        // dialog message unchanged.
        assertEquals("Error", send(form, R.id.menu_deliverable_send));
        assertEquals("An act with number A-3 is already held", message());
        // After a refusal the progress dialog is hidden and the send control is enabled again, so
        // the user can retry.
        assertFalse(progress().isShowing());
        assertTrue(form.view(R.id.infraction_send).isEnabled());
    }

    @Test
    public void anUnreachableServerShowsTheErrorDialog() throws Exception {
        // With the server stopped the connection fails, which gives a message of its own, unlike a
        // refusal, where the server's text is shown.
        server.stop();
        FormTester form = completeAct("A-4");
        assertEquals("Error", send(form, R.id.infraction_send));
        assertEquals("The act server could not be reached. Please try again.", message());
        assertTrue(form.view(R.id.infraction_send).isEnabled());
    }

    @Test
    public void onMobileDataAttachmentsWaitForTheUser() throws Exception {
        // On mobile data the act itself is sent first, and the dialog that ends the send then asks
        // whether to upload the pictures.
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        FormTester later = completeAct("A-5");
        later.attach("first");
        assertEquals("Act sent", send(later, R.id.infraction_send));
        // Declining still finishes the activity: the act is on the server, but none of its
        // pictures are.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(later.activity.isFinishing());
        assertTrue(server.getActs().containsKey("A-5"));
        assertTrue(server.getAttachments("A-5").isEmpty());

        FormTester now = completeAct("A-6");
        now.attach("second");
        // Here the dialog returned by send is the question about the pictures, since it is the
        // first new dialog that is not a progress dialog.
        send(now, R.id.infraction_send);
        AlertDialog asked = dialog();
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After accepting, the wait again skips any progress dialog and ends at the success
        // dialog.
        idleUntil(() -> dialog() != asked && !(dialog() instanceof ProgressDialog));
        assertEquals("Act A-6 was sent.", message());
        assertArrayEquals("second".getBytes(), server.getAttachments("A-6").get(0).picture());
    }

    @Test
    public void onWifiAttachmentsAreUploadedOneByOne() throws Exception {
        FormTester form = completeAct("A-7");
        form.attach("first", "second");
        assertEquals("Act sent", send(form, R.id.infraction_send));
        // Each picture is a separate request, kept by the server in the order it arrived, so index
        // 1 holds the second picture.
        assertEquals(2, server.getAttachments("A-7").size());
        assertArrayEquals("second".getBytes(), server.getAttachments("A-7").get(1).picture());
        assertEquals("1", server.getAttachments("A-7").get(0).type());
        // The progress message counts the pictures and is left at the last one, 2 of 2; the dialog
        // itself is hidden once delivery ends.
        assertEquals("Sending picture 2 of 2…", shadowOf(progress()).getMessage().toString());
        assertFalse(progress().isShowing());
    }
}
