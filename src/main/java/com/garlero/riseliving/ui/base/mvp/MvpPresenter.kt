/*
 * Presenter lifecycle with destroy; unlike BaseContract.MvpPresenter, it has no onActivityResult.
 */
package com.garlero.riseliving.ui.base.mvp

import com.garlero.riseliving.ui.base.mvp.BaseContract.MvpView

interface MvpPresenter<M : MvpView> {

    fun attachView(view: M)

    fun viewIsReady()

    fun detachView()

    fun destroy()
}
