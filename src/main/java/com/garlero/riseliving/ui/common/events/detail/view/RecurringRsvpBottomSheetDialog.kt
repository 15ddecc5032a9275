/*
 * Shows a bottom sheet for marking or removing an RSVP on a recurring event. newInstance packs the
 * on/off flag and the date into the fragment arguments, onCreateView inflates the binding, and
 * onViewCreated reads those arguments to fill the title and date row and wires the three rows. A
 * tap on the date or all-events row reports a key to the listener given through setActionListener
 * and then dismisses the sheet.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BottomSheetRecurringRsvpBinding
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetActionListener

/**
 * Serves both as the date argument key and as the action key reported when the date row is tapped.
 */
const val RSVP_DATE: String = "RSVP_DATE"
/**
 * Argument key for whether the sheet marks (true) or removes (false) an RSVP.
 */
const val TURN_ON_RSVP: String = "TURN_ON_RSVP"

class RecurringRsvpBottomSheetDialog : BottomSheetDialogFragment() {
   @JvmField
   var bottomSheetActionListener: BottomSheetActionListener? = null
   /**
    * Set in onCreateView; every later access goes through a safe call, so a missing view leaves
    * the rows untouched.
    */
   @JvmField
   var binding: BottomSheetRecurringRsvpBinding? = null

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
      val inflatedBinding = BottomSheetRecurringRsvpBinding.inflate(inflater, container, false)
      this.binding = inflatedBinding
      return if (inflatedBinding != null) inflatedBinding.getRoot() else null
   }

   public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      val tvTitle: TextView? = this.binding?.tvTitle
      if (tvTitle != null) {
         // A missing argument bundle or key counts as false, so the sheet then shows the
         // remove-RSVP title.
         val turnOnRsvp = this.getArguments()?.getBoolean("TURN_ON_RSVP") == true
         val title: String? = if (turnOnRsvp) {
            this.getContext()?.resources?.getString(R.string.event_mark_rsvp)
         } else {
            this.getContext()?.resources?.getString(R.string.event_remove_rsvp)
         }

         tvTitle.setText(title)
      }

      val tvDate: TextView? = this.binding?.tvDate
      if (tvDate != null) {
         // Falls back to the "choose date" label when no date was passed
         val date: String? = this.getArguments()?.getString("RSVP_DATE")
            ?: this.getContext()?.resources?.getString(R.string.common_choose_date)
         tvDate.setText(date)
      }

      this.binding?.tvCancel?.setOnClickListener { dismiss() }

      // The chosen date answers for that occurrence only, "all events" for the whole series.
      this.binding?.tvDate?.setOnClickListener {
         // Reports RSVP_DATE, the same string as the argument key, then closes the sheet; with no
         // listener set the tap only dismisses.
         bottomSheetActionListener?.onBottomSheetActionClick(RSVP_DATE)
         dismiss()
      }

      this.binding?.tvAllEvent?.setOnClickListener {
         // This key is a literal with no matching constant, so listeners must compare against this
         // exact string.
         bottomSheetActionListener?.onBottomSheetActionClick("RSVP_ALL_EVENT")
         dismiss()
      }

   }

   /**
    * Must be called before the user taps a row, or the choice is never reported.
    */
   fun setActionListener(bottomSheetActionListener: BottomSheetActionListener) {
      this.bottomSheetActionListener = bottomSheetActionListener;
   }

   companion object {
      const val FRAGMENT_TAG: String = "RecurringRsvpBottomSheetDialog"

      /**
       * rsvpDate may be null: newInstance(false, null) yields a sheet titled with the remove-RSVP
       * text whose date row shows the choose-date label.
       */
      fun newInstance(turnOnRsvp: Boolean, rsvpDate: String?): RecurringRsvpBottomSheetDialog {
         val dialog = RecurringRsvpBottomSheetDialog()
         val bundle = Bundle()
         bundle.putBoolean("TURN_ON_RSVP", turnOnRsvp)
         bundle.putString("RSVP_DATE", rsvpDate)
         dialog.setArguments(bundle)
         return dialog
      }
   }
}
