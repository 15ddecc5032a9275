/*
 * Logs any throwable it receives at Timber debug level, prefixed with the fragment and method
 * name.
 */
package com.garlero.riseliving.ui.resident.community

import timber.log.Timber

class NewsPostsEventsUpdateErrorLogger : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        Timber.d("CommunityFragment, observeNewsPostsEventsUpdate - throwable : $throwable")
    }
}
