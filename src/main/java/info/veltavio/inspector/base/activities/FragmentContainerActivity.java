/*
 * Hosts one fragment in R.id.fragment_container and passes the back key and the up button on to
 * it. onCreate picks and adds the fragment only on a fresh start. The back and up handlers look up
 * the current fragment each time, and let it handle the key when it implements BackEnabledFragment
 * or HomeEnabledFragment.
 */
package info.veltavio.inspector.base.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.galvira.base.fragments.BackEnabledFragment;
import com.galvira.base.fragments.HomeEnabledFragment;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.fragment.AboutFragment;
import info.veltavio.inspector.base.modules.InfractionFragment;

/**
 * Shows the fragment that the extra EXTRA_FRAGMENT names, with the intent's extras as its
 * arguments: FRAGMENT_ABOUT names the About screen; any other value, as InfractionFragment's
 * calling intent gives it, or none, as the launcher starts it, names the infraction form.
 */
public class FragmentContainerActivity extends AppCompatActivity {

    public static final String EXTRA_FRAGMENT = "info.veltavio.base.fragment";
    public static final String FRAGMENT_ABOUT = "info.veltavio.inspector.fragment.about";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // Shows the up button that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a restart the fragment manager brings back the fragment it held, so adding one
        // again here would stack a second fragment.
        if (savedInstanceState == null) {
            // The same extras, EXTRA_FRAGMENT included, become the fragment's arguments; they are
            // null when the intent has no extras.
            Bundle args = getIntent().getExtras();
            Fragment fragment;
            if (FRAGMENT_ABOUT.equals(getIntent().getStringExtra(EXTRA_FRAGMENT))) {
                fragment = new AboutFragment();
                fragment.setArguments(args);
            } else {
                fragment = InfractionFragment.newInstance(args);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    private Fragment getFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    public void onBackPressed() {
        // Back gets the default handling when the fragment does not implement BackEnabledFragment
        // or returns false.
        if (!(getFragment() instanceof BackEnabledFragment) || !((BackEnabledFragment) getFragment()).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (getFragment() instanceof HomeEnabledFragment) {
                ((HomeEnabledFragment) getFragment()).onHomePressed();
            } else {
                // Without a HomeEnabledFragment, the up button closes this activity.
                finish();
            }
            // Consumed here, so the up button is never passed on to super.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
