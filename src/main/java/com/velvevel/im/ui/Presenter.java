package com.velvevel.im.ui;

/**
 * Marker of the contract presenters; BasePresenter carries the view.
 */
public interface Presenter {
    void detachView();
}
