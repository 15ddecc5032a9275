/*
 * Checks that a set of text fields are not empty. After init supplies the field items and a
 * disposable container, initRequiredFields watches each field's text, stores whether it is
 * non-empty on its item, and combines these into one all-valid flag sent to the listener.
 * checkValidation later reads the stored flags and alerts with an invalid field's error text. Call
 * init first, or the list stays empty and no subscriptions are kept.
 */
package com.garlero.riseliving.ui.resident.helper

import android.annotation.SuppressLint
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import timber.log.Timber

class ValidationOnEmptyFieldsHelper {

    private var mValidationFields: java.util.ArrayList<ValidationFieldItem> = java.util.ArrayList()
    private var mCompositeDisposable: CompositeDisposable? = null

    fun init(validationFields: java.util.ArrayList<ValidationFieldItem>, compositeDisposable: CompositeDisposable) {
        mValidationFields = validationFields
        mCompositeDisposable = compositeDisposable
    }

    @SuppressLint("CheckResult")
    fun initRequiredFields(activity: BaseActivity, listener: ValidationListener?) {
        val observables = ArrayList<Observable<Boolean>>()
        mValidationFields.forEach { validationFieldItem ->

            val observable = RxTextView.textChanges(activity.findViewById<TextView>(validationFieldItem.idField))
                .skip(1)
                .map { it.isNotEmpty() }

            val disposableObserver = observable.subscribe {
                validationFieldItem.isValid = it
            }

            observables.add(observable)
            mCompositeDisposable?.add(disposableObserver)
        }

        val combineLatest = Observable.combineLatest(
            observables, //Observables to combine
            Function<Array<Any>, Boolean> {
                //checks if all entries are true
                it.all { isValid -> isValid as Boolean }
            }
        )

        val combinedDisposable = combineLatest.subscribe {
            Timber.d("t $it")
            listener?.onValidationAction(it)
        }
        mCompositeDisposable?.add(combinedDisposable)
    }

    fun checkValidation(activity: BaseActivity): Boolean {
        // Returns false when any stored flag is false and shows only the first such field's error
        // text; with fields valid, invalid, invalid, only the second field's message appears.
        if (mValidationFields.any { !it.isValid }) {
            val validation = mValidationFields.find { !it.isValid }
            validation?.textError?.let {
                activity.showDialogAlert(it, activity.getString(R.string.common_alert))
            }
            return false
        }
        return true
    }

    interface ValidationListener {
        fun onValidationAction(valid: Boolean)
    }
}
