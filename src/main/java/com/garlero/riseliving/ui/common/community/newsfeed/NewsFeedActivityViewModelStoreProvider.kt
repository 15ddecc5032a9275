package com.garlero.riseliving.ui.common.community.newsfeed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Supplies the host activity's ViewModelStore, so the ViewModel is shared between this Fragment and its Activity.
 */
class NewsFeedActivityViewModelStoreProvider(private val fragment:Fragment ) : () -> ViewModelStore {
    /**
     * requireActivity throws when the fragment is not attached, so call this only while attached.
     */
    override fun invoke(): ViewModelStore =
        fragment.requireActivity().viewModelStore
}
