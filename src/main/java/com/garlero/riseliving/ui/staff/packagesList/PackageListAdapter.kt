/*
 * Binds a list of additional packages into RecyclerView rows and turns checkbox and click events
 * into selection state. For residents, row events are forwarded to a PackageListener with the row
 * position. For staff, ticking a row adds or removes the package id in one of three id collections
 * on PackageSelectViewModel, chosen by adapter mode and signed state, then posts sign-off-button
 * and all-selected flags. Adapter and holders share the package list: holders capture it at
 * creation and re-read the adapter's current list on every bind, and recycling detaches the
 * checkbox listener before the view is reused.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.PackageListItemBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.visible

/**
 * packageAdapterBase picks the staff behaviour: "PACKAGE_LIST" splits selections by signed state,
 * while any other value uses the detail selection collection and detail LiveData.
 */
class PackageListAdapter(val context: Context,
                         private var packageItemList: List<AdditionalPackageItem>,
                         val packageSelectViewModel: PackageSelectViewModel?,
                         val dataManager: DataManager,
                         val packageAdapterBase: String = "PACKAGE_LIST",
                         val packageListener: PackageListener? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(context, packageItemList[position], position)
    }

    override fun getItemCount(): Int {
        return packageItemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = PackageListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The holder receives the list as it is now; bind later replaces it with the adapter's
        // current list, so a holder created before updatePackageList does not keep the old one.
        return ViewHolder(binding, packageItemList, packageSelectViewModel, dataManager, packageAdapterBase, packageListener)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val binding = (holder as ViewHolder).getBinding()
        // Detaching the listener here means that a checked-state change on the reused checkbox,
        // before the next bind installs a new handler, cannot run the handler of the previous row.
        binding?.cbSelectNotPicked?.setOnCheckedChangeListener(null)
        super.onViewRecycled(holder)
    }

    /**
     * Replaces the list wholesale and redraws every row; holders take the new reference at their
     * next bind.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updatePackageList(data: List<AdditionalPackageItem>) {
        packageItemList = data
        notifyDataSetChanged()
    }

    class ViewHolder(
        private val binding: PackageListItemBinding,
        private var packageItemList: List<AdditionalPackageItem>,
        val packageSelectViewModel: PackageSelectViewModel?,
        val dataManager: DataManager,
        val packageAdapterBase: String = "PACKAGE_LIST",
        val packageListener: PackageListener? = null,
    ): RecyclerView.ViewHolder(binding.root) {

        private var packageListItemBinding: PackageListItemBinding? = null

        @SuppressLint("SetTextI18n")
        fun bind(context: Context, item: AdditionalPackageItem, position: Int) {
            (bindingAdapter as? PackageListAdapter)?.let { packageItemList = it.packageItemList }
            with(binding) {

                itemPosition = position
                dataManagerObject = dataManager
                isResident = dataManager.isResident()
                // Comparing with true turns a null setting into false.
                isRiseReceiveEnable = dataManager.isRiseRecivePropertySetting() == true
                packageItem = item
                executePendingBindings()

                // The second test cannot change the outcome once packageRoom is null, so the
                // location label is hidden exactly when there is no room.
                if (item.packageRoom == null && item.packageRoom?.id != "otherroom1") {
                    binding.txtLocation.gone()
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.clPackInfo)
                    // With the location label gone, the carrier text is anchored to the
                    // container's start with no margin instead of to the hidden label.
                    constraintSet.connect(R.id.txtCarrier, ConstraintSet.START, R.id.clPackInfo, ConstraintSet.START, 0)
                    constraintSet.applyTo(binding.clPackInfo)
                } else {
                    binding.txtLocation.text = item.packageRoom?.name
                    binding.txtLocation.visible()
                    // Both the view margin and the constraint margin get the 10dp dimension, so
                    // the carrier sits 10dp after the visible location label.
                    binding.txtCarrier.setMargins(context.resources.getDimensionPixelSize(R.dimen.dimen_10dp), 0, 0, 0)
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.clPackInfo)
                    constraintSet.connect(
                        R.id.txtCarrier,
                        ConstraintSet.START,
                        R.id.txtLocation,
                        ConstraintSet.END,
                        context.resources.getDimensionPixelSize(R.dimen.dimen_10dp)
                    )
                    constraintSet.applyTo(binding.clPackInfo)
                }

                if (dataManager.isResident()) {

                    // Resident: selection and detail clicks are passed to the listener
                    binding.cbSelectNotPicked.setOnCheckedChangeListener { _, isChecked ->
                        packageListener?.selectPackage(getItemPosition(), isChecked, false)
                    }

                    binding.tvSelectAll.setOnClickListener {
                        // The select-all label's tag tells the listener the intended state: a tag
                        // equal to "SELECT_ALL" sends true, any other tag sends false.
                        packageListener?.selectPackage(getItemPosition(), tvSelectAll.tag == "SELECT_ALL", true)
                    }

                    binding.clChild.setOnClickListener {
                        packageListener?.packageDetail(getItemPosition())
                    }

                } else {

                    // Staff: track the selected package ids for sign off
                    binding.cbSelectNotPicked.setOnCheckedChangeListener { _, p1 ->
                        if (getItemPosition() >= 0 && packageItemList.size > getItemPosition()) {
                            val model = packageItemList[getItemPosition()]

                            // package list adapter
                            if (packageAdapterBase == "PACKAGE_LIST") {
                                val currentItem = getItemPosition()
                                // A null isSigned counts as unsigned, so such packages go into the
                                // unpicked collection.
                                val isSigned = model.isSigned == true
                                if (isSigned) {

                                    if (p1) {
                                        packageItemList[currentItem].setPackageCheck(true)
                                        model.id?.let {
                                            packageSelectViewModel?.selectedPickedPackages?.add(it)
                                        }
                                    } else {
                                        // The row is unchecked in the model only when its id is
                                        // actually in the collection; unticking an id that was
                                        // never added changes nothing.
                                        packageSelectViewModel?.selectedPickedPackages?.find {
                                            it == model.id
                                        }?.let {
                                            packageItemList[currentItem].setPackageCheck(false)
                                            packageSelectViewModel?.selectedPickedPackages?.remove(it)
                                        }
                                    }

                                    // Toggling a signed package always posts true and toggling an
                                    // unsigned one posts false, so the flag reflects the kind of
                                    // package touched last, not whether anything is selected.
                                    packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(true)
                                    // The count of this one collection is compared with the size
                                    // of the whole list; for example 2 selected signed packages in
                                    // a 5-item list posts false.
                                    packageSelectViewModel?.selectedPickedPackages?.size?.let { it1 -> checkAllPackageSelected(it1) }
                                } else if (!isSigned) {
                                    if (p1) {
                                        packageItemList[currentItem].setPackageCheck(true)
                                        model.id?.let {
                                            packageSelectViewModel?.selectedUnpickedPackages?.add(it)
                                        }
                                    } else {
                                        model.id?.let { id ->
                                            packageSelectViewModel?.selectedUnpickedPackages?.find { it == id }?.let {
                                                packageItemList[currentItem].setPackageCheck(false)
                                                packageSelectViewModel?.selectedUnpickedPackages?.remove(it)
                                            }
                                        }
                                    }

                                    packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(false)
                                    packageSelectViewModel?.selectedUnpickedPackages?.size?.let { it1 -> checkAllPackageSelected(it1) }
                                }
                            } else {
                                // Outside "PACKAGE_LIST" mode signed state is ignored and every
                                // selection goes into the detail collection.
                                if (p1) {
                                    packageItemList[getItemPosition()].setPackageCheck(true)
                                    model.id?.let {
                                        packageSelectViewModel?.selectedUnpickedDetailPackages?.add(it)
                                    }
                                    // Called for both ticking and unticking, so the detail
                                    // sign-off flag is posted as true either way.
                                    isMarkSignOffButtonVisible()
                                } else {
                                    packageSelectViewModel?.selectedUnpickedDetailPackages?.find {
                                        it == model.id
                                    }?.let {
                                        packageItemList[getItemPosition()].setPackageCheck(false)
                                        packageSelectViewModel?.selectedUnpickedDetailPackages?.remove(it)
                                    }
                                    isMarkSignOffButtonVisible()
                                }
                            }
                        }
                    }
                }
            }
            // Kept so onViewRecycled can reach the binding; getBinding returns null until the
            // first bind.
            packageListItemBinding = binding
        }

        private fun isMarkSignOffButtonVisible() {
            packageSelectViewModel?.mutableButtonMarkedSignOffVisibleOnDetail?.postValue(true)
            packageSelectViewModel?.selectedUnpickedDetailPackages?.size?.let { it1 -> checkAllPackageSelected(it1) }
        }

        fun getBinding(): PackageListItemBinding? = packageListItemBinding

        /**
         * The all-selected result goes to the list or the detail LiveData according to the same
         * mode string used in bind; for example 4 ticked of 4 rows posts true.
         */
        private fun checkAllPackageSelected(checkedPackage: Int) {
            if (packageAdapterBase == "PACKAGE_LIST") {
                packageSelectViewModel?.mutableIsAllPackageSelected?.postValue(checkedPackage == packageItemList.size)
            } else {
                packageSelectViewModel?.mutableIsAllPackageSelectedOnDetail?.postValue(checkedPackage == packageItemList.size)
            }
        }
    }

    /**
     * Implemented by the resident screen; pos is the value from getItemPosition, and isSelectAll
     * is true only for the select-all label.
     */
    interface PackageListener{
        fun selectPackage(pos: Int, isChecked: Boolean, isSelectAll: Boolean)
        fun packageDetail(pos: Int)
    }
}
