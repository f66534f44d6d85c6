/*
 * Binds a FileView to BasePresenter and FilePresenter, adding no behaviour of its own.
 */
package com.velvevel.im.presenter;

import com.velvevel.im.contract.FilePresenter;
import com.velvevel.im.contract.FileView;
import com.velvevel.im.ui.BasePresenter;

public class FilePresenterImpl extends BasePresenter<FileView> implements FilePresenter {
}
