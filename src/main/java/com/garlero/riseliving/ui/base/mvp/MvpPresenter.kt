package com.garlero.riseliving.ui.base.mvp

/**
 * Kept apart from BaseContract.MvpPresenter; this one adds destroy and has no onActivityResult.
 */
interface MvpPresenter<M : MvpView> {

    fun attachView(view: M)

    fun viewIsReady()

    fun detachView()

    fun destroy()
}
