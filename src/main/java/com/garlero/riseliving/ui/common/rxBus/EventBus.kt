package com.garlero.riseliving.ui.common.rxBus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The app-wide event bus: [passEvent] hands an [Event] to everyone subscribed to [events] at that
 * moment (events are not replayed to later subscribers).
 */
object EventBus {

    private val subject = PublishSubject.create<Event>().toSerialized()

    @JvmStatic
    fun passEvent(event: Event) {
        subject.onNext(event)
    }

    @JvmStatic
    val events: Observable<Event>
        @JvmName("eventsObservable") get() = subject

    @JvmStatic
    fun getEvents(): Observable<Event> = subject
}
