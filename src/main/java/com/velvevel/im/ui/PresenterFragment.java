/*
 * Base for tab pages. onViewCreated binds views, creates the presenter through initInject,
 * attaches it when the presenter and page types fit, then runs initEventAndData. Showing is
 * detected in two places: onResume, while the page is not hidden and its user-visible hint is set,
 * and onHiddenChanged, when the page is shown while resumed. Both go through visible, which sends
 * the first showing to onFirstUserVisible and every later one to onUserVisible. onDestroyView
 * detaches the presenter and unbinds the views.
 */
package com.velvevel.im.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A tab page driven by a presenter. onFirstUserVisible runs the first time the page is shown,
 * onUserVisible each later time (on show, or on resume while shown).
 */
public abstract class PresenterFragment<P> extends Fragment {
    protected P mPresenter;
    protected Activity mActivity;
    private Unbinder unbinder;
    /**
     * Lives on the fragment instance, not on the view, so a view recreated after onDestroyView
     * does not repeat onFirstUserVisible.
     */
    private boolean shownBefore;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not an Activity.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initInject();
        if (mPresenter instanceof BasePresenter && this instanceof BaseView) {
            ((BasePresenter<BaseView>) mPresenter).attachView((BaseView) this);
        }
        initEventAndData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            visible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The isResumed check stops a double count: a page shown before it resumes is counted
        // once, by onResume. Example: the first resume while shown calls onFirstUserVisible; a
        // later hide and show calls onUserVisible; a pause and resume while shown calls
        // onUserVisible again.
        if (!hidden && isResumed()) {
            visible();
        }
    }

    private void visible() {
        if (shownBefore) {
            onUserVisible();
        } else {
            shownBefore = true;
            onFirstUserVisible();
        }
    }

    protected abstract int getLayoutResId();

    protected abstract void initInject();

    protected abstract void initEventAndData();

    protected void onFirstUserVisible() {
    }

    protected void onUserVisible() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before unbinding, so requests it started are cleared while the
        // page is torn down.
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter<?>) mPresenter).detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
