/*
 * Marker type for keyword presenters with no members of its own.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.Presenter;

public interface KeywordPresenter extends Presenter{
}
