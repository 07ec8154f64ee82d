/*
 * Ties a fragment to a presenter through a component that the subclass builds. onCreate asks the
 * subclass for the component, and onViewCreated gives the fragment to that component's presenter,
 * so every new view is attached again. getCoordinatorLayout finds the layout that snackbars are
 * shown on.
 */
package com.galvira.base.support.mvp.compartment;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewParent;

import com.galvira.base.support.mvp.Presenter;

/**
 * A fragment that is the view of the presenter its component holds. The component is created once,
 * and its presenter is attached to this fragment when the fragment's view exists.
 */
public abstract class PresenterControllerFragment<C extends PresenterComponent<P>, P extends Presenter<?>> extends Fragment {

    private C component;

    protected abstract C onCreateNonConfigurationComponent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A component is built only when this instance has none, so a second onCreate on the same
        // instance keeps the same presenter.
        if (component == null) {
            component = onCreateNonConfigurationComponent();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The fragment itself is passed as the view. The cast hides the presenter's view type, so
        // a subclass must implement the view interface its presenter expects, or attachView fails
        // with a class cast error.
        super.onViewCreated(view, savedInstanceState);
        ((Presenter<Object>) component.getPresenter()).attachView(this);
    }

    /**
     * The CoordinatorLayout of the container that holds this fragment's view.
     */
    protected CoordinatorLayout getCoordinatorLayout() {
        // Call only after the view exists and while a CoordinatorLayout is among its ancestors;
        // the walk goes up parent by parent and has no other stop.
        ViewParent parent = getView().getParent();
        while (!(parent instanceof CoordinatorLayout)) {
            parent = parent.getParent();
        }
        return (CoordinatorLayout) parent;
    }
}
