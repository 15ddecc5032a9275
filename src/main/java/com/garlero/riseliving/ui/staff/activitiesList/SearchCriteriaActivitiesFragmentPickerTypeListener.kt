/*
 * Relays picker events to the filter dialog: a chosen value updates its type label and type, and
 * dismissal clears pickerTypeFragment so another picker can open.
 */
package com.garlero.riseliving.ui.staff.activitiesList

class SearchCriteriaActivitiesFragmentPickerTypeListener(private val fragment: SearchCriteriaActivitiesFragment): PickerTypeFragment.OnPickerTypeValueSetListener {
    override fun onDismissFragment() {
        fragment.pickerTypeFragment = null
    }

    override fun onSetValue(value: String, type: Int) {
        fragment.binding?.tvType?.text = value
        fragment.type = type
    }

}
