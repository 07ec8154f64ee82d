/*
 * What AboutPresenter can ask the About screen to show: a snackbar message, the app version and
 * the client's contact addresses.
 */
package com.galvira.base.view;

public interface AboutView {

    void showSnackbarNotification(String message);

    void updateVersion(String version);

    void updateClientWebSite(String url);

    void updateClientFacebook(String url);

    void updateClientTwitter(String url);

    void updateClientMailAddress(String url);
}
