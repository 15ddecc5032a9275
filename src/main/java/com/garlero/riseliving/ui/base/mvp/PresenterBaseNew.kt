package com.garlero.riseliving.ui.base.mvp

import android.content.Intent

/**
 * Base presenter holding a reference to the attached BaseContract.MvpView.
 */
abstract class PresenterBaseNew<T : BaseContract.MvpView> : BaseContract.MvpPresenter<T> {
    /**
     * Publicly settable, unlike PresenterBase.view; null before attachView and after detachView.
     */
    var view: T? = null

    /**
     * Attaches view to the presenter
     */
    override fun attachView(mvpView: T) {
        view = mvpView
    }

    /**
     * Results are ignored unless a subclass overrides this.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit

    /**
     * Detaches the view from the presenter
     */
    override fun detachView() {
        view = null
    }
}
