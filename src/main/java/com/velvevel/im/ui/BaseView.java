package com.velvevel.im.ui;

/**
 * What every screen shows for a presenter: an error text.
 */
public interface BaseView {
    void showError(String msg);
}
