/*
 * Checks the About screen hosted in FragmentContainerActivity. Each test builds a fresh activity
 * showing the about fragment. The tests read its labels, click its contact rows, inspect the
 * intent each click starts, and cover the case where no app handles a link and the snackbar shown
 * on the container.
 */
package info.veltavio.inspector.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    /**
     * Rebuilt before every test, so no state carries over between tests.
     */
    private FragmentContainerActivity activity;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, FragmentContainerActivity.FRAGMENT_ABOUT);
        // setup() brings the activity to resumed, so the fragment's views exist to find.
        activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper so handlers posted by the click run, then takes the intent the
     * activity started, or null when none was started.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndContactLabels() {
        // The whole version line must match exactly.
        assertEquals("Inspector version 2020-01-30 (83)", text(R.id.about_application_version));
        // Only the endings are checked, so any text before each label may vary.
        assertTrue(text(R.id.about_contact_web).endsWith(" Website"));
        assertTrue(text(R.id.about_contact_facebook).endsWith(" Facebook"));
        assertTrue(text(R.id.about_contact_twitter).endsWith(" Twitter"));
        assertTrue(text(R.id.about_contact_mail).endsWith(" Write to Sample City"));
        // No unfilled placeholder may remain in the mail label.
        assertTrue(!text(R.id.about_contact_mail).contains("{"));
    }

    @Test
    public void webFacebookAndTwitterOpenTheirAddresses() {
        assertView("https://www.example.org/", click(R.id.about_contact_web));
        assertView("https://www.example.org/facebook", click(R.id.about_contact_facebook));
        assertView("https://www.example.org/twitter", click(R.id.about_contact_twitter));
    }

    private static void assertView(String address, Intent intent) {
        // Each row must open a view intent whose data is exactly the expected address.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(address, intent.getDataString());
    }

    @Test
    public void mailStartsAMailToTheClientAddress() {
        Intent intent = click(R.id.about_contact_mail);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // The mail link carries its subject as a mailto query, and the action sends to that
        // address.
        assertEquals("mailto:contact@example.org?subject=Sample City", intent.getDataString());
    }

    @Test
    public void aLinkThatNoAppOpensLeavesTheScreenAsItIs() {
        // Robolectric now refuses to start activities that no app handles; the click must absorb
        // that failure for the test to pass without an intent or a finishing activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(R.id.about_contact_web));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void snackbarNotificationShowsOnTheContainer() {
        // The about fragment is the one in the activity's fragment container.
        AboutFragment fragment = (AboutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.showSnackbarNotification("Contact details updated");
        // The snackbar shows through posted work, so the looper must run before its text view
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar's text view uses the design support library's id.
        View snackbarText = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Contact details updated", ((TextView) snackbarText).getText().toString());
    }
}
