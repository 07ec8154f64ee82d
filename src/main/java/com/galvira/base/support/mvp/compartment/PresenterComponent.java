/*
 * Owns a presenter for a fragment, which reads it back through getPresenter whenever its view is
 * created.
 */
package com.galvira.base.support.mvp.compartment;

import com.galvira.base.support.mvp.Presenter;

/**
 * Holds the presenter of a PresenterControllerFragment.
 */
public interface PresenterComponent<P extends Presenter<?>> {

    P getPresenter();
}
