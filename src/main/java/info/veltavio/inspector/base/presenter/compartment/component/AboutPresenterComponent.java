/*
 * Gives the About fragment one AboutPresenter for the life of the component.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.galvira.base.support.mvp.compartment.PresenterComponent;

import info.veltavio.inspector.base.presenter.compartment.AboutPresenter;

public class AboutPresenterComponent implements PresenterComponent<AboutPresenter> {

    /**
     * Created with the component, so every view the fragment creates is attached to this same
     * presenter.
     */
    private final AboutPresenter presenter = new AboutPresenter();

    /**
     * The About presenter needs neither the application context nor the activity.
     */
    public AboutPresenterComponent(Context context, Activity activity) {
    }

    @Override
    public AboutPresenter getPresenter() {
        return presenter;
    }
}
