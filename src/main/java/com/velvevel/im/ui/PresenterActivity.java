package com.velvevel.im.ui;

/**
 * A screen driven by a presenter: initInject creates it, it is attached to this view (when the
 * screen implements the presenter's view type) before initEventAndData, and detached on destroy.
 */
public abstract class PresenterActivity<P> extends BaseActivity {
    protected P mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void init() {
        initInject();
        if (mPresenter instanceof BasePresenter && this instanceof BaseView) {
            ((BasePresenter<BaseView>) mPresenter).attachView((BaseView) this);
        }
        initEventAndData();
    }

    protected abstract void initInject();

    protected abstract void initEventAndData();

    @Override
    protected void onDestroy() {
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter<?>) mPresenter).detachView();
        }
        super.onDestroy();
    }
}
