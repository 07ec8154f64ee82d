/*
 * The contract by which a view hands itself to its presenter.
 */
package com.galvira.base.support.mvp;

/**
 * The logic behind a passive view.
 */
public interface Presenter<V> {

    /**
     * PresenterControllerFragment passes itself here each time its fragment view is created.
     */
    void attachView(V view);
}
