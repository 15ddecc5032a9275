/*
 * Shows one card per entry of integrationTypes, turning each entry into a view type and building
 * the matching holder with its own layout and view model. An entry's view type is its index in
 * TYPES, and onCreateViewHolder maps that index back to the string to choose the holder. Every
 * holder gets its view model from one ViewModelProvider tied to the activity, and all but the
 * Blubox holder also get the shared MkaViewModel. The HID, VingCard and Dallanex holders are kept
 * in fields so that setHidVingcardKeyInfo and dallanexCurrentDisplayableStatus can reach them
 * after creation. Binding does nothing, because each card manages its own state.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BluboxItemBinding
import com.garlero.riseliving.ui.resident.automation.blubox.holder.BluboxViewHolder
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.ui.resident.automation.dallanex.holder.DallanexViewHolder
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel
import com.garlero.riseliving.ui.resident.automation.hid.view.HidViewHolder
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.openpath.holder.OpenPathViewHolder
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.ui.resident.automation.salto.holder.SaltoViewHolder
import com.garlero.riseliving.ui.resident.automation.salto.viewModel.SaltoViewModel
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.holder.SaltoSvnViewHolder
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.ui.resident.automation.schlage.holder.SchlageViewHolder
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.resident.automation.ui.model.MobileAccessKey
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.resident.automation.vingcard.view.VingCardViewHolder
import com.garlero.riseliving.ui.resident.automation.vingcard.viewModel.VingCardViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.selbevia.origo.api.OrigoMobileKey

/**
 * One card per mobile key integration of the property (TYPE_HID, TYPE_VINGCARD, TYPE_SALTO,
 * TYPE_SALTO_SVN, TYPE_DALLANEX, TYPE_SCHLAGE, TYPE_OPENPATH, TYPE_BLUBOX). Each card's holder drives its
 * integration through the helper and the activity's view models.
 */
class MkaListAdapter(
    private val activity: FragmentActivity,
    private val dataManager: DataManager,
    private val mkaViewModel: MkaViewModel,
    val integrationTypes: ArrayList<String>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Tied to the activity, so each view model class resolves to one instance per activity, shared
     * with any other code that asks the same activity for it.
     */
    private val viewModelProvider = ViewModelProvider(activity)
    /**
     * Null until the RecyclerView creates that card; if a card of that type is created again, the
     * field holds the most recent holder.
     */
    private var hidViewHolder: HidViewHolder? = null
    private var vingCardViewHolder: VingCardViewHolder? = null
    private var dallanexViewHolder: DallanexViewHolder? = null

    /** The status text the Dallanex card shows now (null before it is bound). */
    val dallanexCurrentDisplayableStatus: String?
        get() = (dallanexViewHolder?.itemView?.findViewById(R.id.tvLoadingInfo) as? TextView)?.text?.toString()

    /**
     * One card per list entry, in list order; an empty list shows no cards.
     */
    override fun getItemCount(): Int = integrationTypes.size

    /**
     * Maps the entry to its position in TYPES, e.g. "TYPE_SALTO" gives 2 and "TYPE_OPENPATH" gives
     * 6.
     */
    override fun getItemViewType(position: Int): Int = TYPES.indexOf(integrationTypes[position])

    /**
     * viewType is the index produced by getItemViewType, so TYPES[viewType] recovers the
     * integration string.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val fm = activity.supportFragmentManager
        return when (TYPES[viewType]) {
            // HID and VingCard share the item_mka_seos_key layout and differ only in holder and
            // view model.
            TYPE_HID -> HidViewHolder(activity, inflater.inflate(R.layout.item_mka_seos_key, parent, false), dataManager,
                viewModelProvider[HidViewModel::class.java], mkaViewModel, activity).also { hidViewHolder = it }
            TYPE_VINGCARD -> VingCardViewHolder(activity, inflater.inflate(R.layout.item_mka_seos_key, parent, false), dataManager,
                viewModelProvider[VingCardViewModel::class.java], mkaViewModel, activity).also { vingCardViewHolder = it }
            TYPE_SALTO -> SaltoViewHolder(activity, inflater.inflate(R.layout.item_mka_salto, parent, false), dataManager, fm,
                viewModelProvider[SaltoViewModel::class.java], mkaViewModel, activity)
            // This holder takes the fragment manager before the data manager, unlike the Salto and
            // Schlage holders.
            TYPE_SALTO_SVN -> SaltoSvnViewHolder(activity, inflater.inflate(R.layout.item_mka_salto_svn, parent, false), fm, dataManager,
                viewModelProvider[SaltoSvnViewModel::class.java], mkaViewModel, activity)
            TYPE_DALLANEX -> DallanexViewHolder(activity, inflater.inflate(R.layout.item_mka_dallanex, parent, false), dataManager,
                viewModelProvider[DallanexViewModel::class.java], mkaViewModel, activity, fm).also { dallanexViewHolder = it }
            TYPE_SCHLAGE -> SchlageViewHolder(activity, inflater.inflate(R.layout.item_mka_schlage, parent, false), dataManager, fm,
                viewModelProvider[SchlageViewModel::class.java], mkaViewModel, activity)
            // Blubox inflates through view binding and does not receive mkaViewModel.
            TYPE_BLUBOX -> BluboxViewHolder(activity, BluboxItemBinding.inflate(inflater, parent, false), dataManager, fm,
                viewModelProvider[BluboxViewModel::class.java], activity)
            else -> OpenPathViewHolder(activity, inflater.inflate(R.layout.item_mka_openpath, parent, false), dataManager, fm,
                viewModelProvider[OpenPathViewModel::class.java], mkaViewModel, activity)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each card sets itself up when created and follows its helper's state from then on.
    }

    /** Shows the first key of the HID or VingCard endpoint on its card. */
    fun setHidVingcardKeyInfo(type: String, mobileKeysList: List<Any>) {
        // Only the first element is used, and only when it is an OrigoMobileKey; an empty list or
        // any other element type returns without changes.
        val key = mobileKeysList.firstOrNull() as? OrigoMobileKey ?: return
        // Any type other than HID or VingCard is ignored, and the update is skipped if that card's
        // holder has not been created yet.
        when (type) {
            TYPE_HID -> hidViewHolder?.setHidKeyInformation(MobileAccessKey(type, key))
            TYPE_VINGCARD -> vingCardViewHolder?.setVingCardKeyInformation(MobileAccessKey(type, key))
        }
    }

    companion object {
        const val TYPE_HID = "TYPE_HID"
        const val TYPE_VINGCARD = "TYPE_VINGCARD"
        const val TYPE_SALTO = "TYPE_SALTO"
        const val TYPE_SALTO_SVN = "TYPE_SALTO_SVN"
        const val TYPE_DALLANEX = "TYPE_DALLANEX"
        const val TYPE_SCHLAGE = "TYPE_SCHLAGE"
        const val TYPE_OPENPATH = "TYPE_OPENPATH"
        const val TYPE_BLUBOX = "TYPE_BLUBOX"
        /**
         * The order of this list sets the view type numbers; both getItemViewType and
         * onCreateViewHolder read it, so the two directions stay consistent if it is reordered.
         */
        val TYPES = listOf(TYPE_HID, TYPE_VINGCARD, TYPE_SALTO, TYPE_SALTO_SVN, TYPE_DALLANEX, TYPE_SCHLAGE, TYPE_OPENPATH, TYPE_BLUBOX)
    }
}
