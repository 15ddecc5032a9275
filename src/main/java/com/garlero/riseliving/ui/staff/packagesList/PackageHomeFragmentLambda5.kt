/*
 * Adapts PackageHomeFragmentAddObservableEventBus1 to RxJava's Consumer, so each bus event goes
 * straight to its invoke.
 */
package com.garlero.riseliving.ui.staff.packagesList

import io.reactivex.functions.Consumer

class PackageHomeFragmentLambda5(eventHandler: PackageHomeFragmentAddObservableEventBus1) : Consumer<Any> {
    private val function: (Any) -> Unit = eventHandler

    override fun accept(t: Any) {
        function.invoke(t)
    }
}
