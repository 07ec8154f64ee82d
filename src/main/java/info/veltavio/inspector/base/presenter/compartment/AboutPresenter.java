/*
 * Keeps the About view that PresenterControllerFragment hands it, replacing it each time the
 * fragment's view is created.
 */
package info.veltavio.inspector.base.presenter.compartment;

import com.galvira.base.support.mvp.Presenter;
import com.galvira.base.view.AboutView;

/**
 * The About screen fills itself from resources; the presenter holds its view for notifications.
 */
public class AboutPresenter implements Presenter<AboutView> {

    private AboutView view;

    @Override
    public void attachView(AboutView view) {
        this.view = view;
    }
}
