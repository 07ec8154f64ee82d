/*
 * Gives every fragment built on it one shared progress dialog that can be shown, retitled and
 * hidden.
 */
package info.veltavio.inspector.base.support.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * The app's base fragment: it shows at most one progress dialog at a time.
 */
public class InspectorFragment extends Fragment {

    /**
     * Created on the first show and kept afterwards; hiding dismisses it but never clears it, so
     * later shows reuse the same dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Shows the progress dialog with this title and message; when it already shows, it only
     * changes them.
     */
    public void showProgressDialog(String title, String message) {
        if (progressDialog == null) {
            // Built from the host activity, so the fragment must be attached on the first show.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            // It cannot be cancelled, so only hideProgressDialog removes it.
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Before any show there is no dialog, and the call does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
