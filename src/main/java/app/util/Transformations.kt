package app.util

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap as liveDataSwitchMap
import androidx.lifecycle.map as liveDataMap

/**
 * The arch Function forms of LiveData map/switchMap that the smart-home code calls as
 * Transformations.switchMap(source, function) (lifecycle 2.6 offers them to Kotlin only as
 * lambda extensions).
 */
object Transformations {

    fun <X, Y> switchMap(source: LiveData<X>, switchMapFunction: Function<in X, out LiveData<Y>?>): LiveData<Y> =
        source.liveDataSwitchMap { switchMapFunction.apply(it) }

    fun <X, Y> map(source: LiveData<X>, mapFunction: Function<in X, out Y>): LiveData<Y> =
        source.liveDataMap { mapFunction.apply(it) }
}
