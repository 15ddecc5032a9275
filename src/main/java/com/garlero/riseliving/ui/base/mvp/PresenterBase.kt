package com.garlero.riseliving.ui.base.mvp

import com.garlero.riseliving.ui.base.mvp.BaseContract.MvpView

/**
 * Base presenter holding a reference to the attached MvpView.
 */
abstract class PresenterBase<T : MvpView> : MvpPresenter<T> {
    /**
     * Only the presenter assigns this; it is null before attachView and after detachView.
     */
    var view: T? = null
        private set

    /**
     * Attaches view to the presenter
     */
    override fun attachView(mvpView: T) {
        view = mvpView
    }

    /**
     * Detaches the view from the presenter
     */
    override fun detachView() {
        view = null
    }

    /**
     * Checks whether a view is currently attached
     */
    fun isViewAttached(): Boolean {
        return view != null
    }

    /**
     * No cleanup by default; subclasses override it when needed.
     */
    override fun destroy() = Unit
}
