// Stand-in for ViewModelAssistedFactory of the old androidx.hilt view-model library (androidx.hilt.lifecycle),
// which no registry serves: the type of the first commit's *_AssistedFactory classes, which create a view model
// (here each ignores the saved-state handle it is given).
package androidx.hilt.lifecycle

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

interface ViewModelAssistedFactory<T : ViewModel> {
    fun create(handle: SavedStateHandle): T
}
