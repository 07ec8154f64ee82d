/*
 * Screen showing the app version and contact entries, each of which opens an external app when
 * tapped. onCreateView inflates the layout, binds views, then fills every text through the update
 * methods, so binding must happen first. Texts come from string resources and the Inspector
 * singleton; taps go through openUrl, which builds an intent from an action and a parsed URI. A
 * presenter component is created with the application context and the activity.
 */
package info.veltavio.inspector.base.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.view.AboutView;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.presenter.compartment.AboutPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.AboutPresenterComponent;

import java.text.MessageFormat;

public class AboutFragment extends PresenterControllerFragment<AboutPresenterComponent, AboutPresenter> implements AboutView {

    @Bind(R.id.about_application_version)
    TextView applicationVersionTV;

    @Bind(R.id.about_contact_web)
    IconTextView contactWebTV;

    @Bind(R.id.about_contact_facebook)
    IconTextView contactFacebookTV;

    @Bind(R.id.about_contact_twitter)
    IconTextView contactTwitterTV;

    @Bind(R.id.about_contact_mail)
    IconTextView contactMailTV;

    @Override
    protected AboutPresenterComponent onCreateNonConfigurationComponent() {
        // Passes both the application context and the hosting activity to the component.
        return new AboutPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    @Override
    public void showSnackbarNotification(String message) {
        DialogUtils.showSnackbar(getCoordinatorLayout(), message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        ButterKnife.bind(this, view);

        // MessageFormat fills the resource placeholders in order with name, version name and
        // version code; the code is passed as a String so it escapes number grouping, e.g. 1234 is
        // not shown as "1,234".
        updateVersion(MessageFormat.format(
                getString(R.string.about_application_version),
                Inspector.getInstance().getApplicationName(),
                Inspector.getInstance().getApplicationVersionName(),
                String.valueOf(Inspector.getInstance().getApplicationVersionCode())));

        updateClientWebSite(getString(R.string.about_contact_web));

        // The client name is inserted into the mail text; sendMail builds its address the same
        // way.
        updateClientMailAddress(MessageFormat.format(
                getString(R.string.about_contact_mail),
                getString(R.string.client_name)));

        updateClientFacebook(getString(R.string.about_contact_facebook));

        updateClientTwitter(getString(R.string.about_contact_twitter));

        return view;
    }

    @OnClick(R.id.about_contact_web)
    public void openWebSite() {
        // The displayed text and the opened address come from separate resources, so they can
        // differ.
        openUrl(Intent.ACTION_VIEW, getString(R.string.about_contact_web_address));
    }

    @OnClick(R.id.about_contact_facebook)
    public void openFacebookSite() {
        openUrl(Intent.ACTION_VIEW, getString(R.string.about_contact_facebook_address));
    }

    @OnClick(R.id.about_contact_twitter)
    public void openTwitterSite() {
        openUrl(Intent.ACTION_VIEW, getString(R.string.about_contact_twitter_address));
    }

    @OnClick(R.id.about_contact_mail)
    public void sendMail() {
        // SENDTO with the formatted address lets a mail app open a message to that recipient.
        openUrl(Intent.ACTION_SENDTO, MessageFormat.format(
                getString(R.string.about_contact_mail_address),
                getString(R.string.client_name)));
    }

    @Override
    public void updateVersion(String version) {
        applicationVersionTV.setText(version);
    }

    @Override
    public void updateClientWebSite(String url) {
        contactWebTV.setText(url);
    }

    @Override
    public void updateClientFacebook(String url) {
        contactFacebookTV.setText(url);
    }

    @Override
    public void updateClientTwitter(String url) {
        contactTwitterTV.setText(url);
    }

    @Override
    public void updateClientMailAddress(String url) {
        contactMailTV.setText(url);
    }

    /**
     * Shared by all four click handlers; the action decides whether the URI is viewed or mailed.
     */
    private void openUrl(String action, String url) {
        Intent intent = new Intent(action, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles the intent, so the tap does nothing.
            e.printStackTrace();
        }
    }
}
