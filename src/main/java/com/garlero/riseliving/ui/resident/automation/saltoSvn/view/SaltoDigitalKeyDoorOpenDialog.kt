/*
 * Shows the lock-opening prompt as a dialog that drives the Salto SVN card only through the
 * activity-scoped SaltoSvnViewModel. It posts UNLOCK_TRIGGER_EVENT to the shared state when its
 * view is made and STOP_SCAN when the user closes it. It dismisses itself when the closed flag
 * turns true.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.databinding.DialogSaltoDigitalKeyDoorOpenBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel

/**
 * "Hold your phone at the lock": asks the Salto SVN card to open the lock in range
 * (UNLOCK_TRIGGER_EVENT) and stays until the card reports the opening finished
 * (mutableIsOpenDoorDialogClosedLiveData true) or the user closes it.
 */
class SaltoDigitalKeyDoorOpenDialog : BaseDialogFragment() {

    private val saltoSvnViewModel by activityViewModels<SaltoSvnViewModel>()
    private var binding: DialogSaltoDigitalKeyDoorOpenBinding? = null

    companion object {
        const val TAG = "SaltoDigitalKeyDoorOpenDialog"

        fun newInstance() = SaltoDigitalKeyDoorOpenDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogSaltoDigitalKeyDoorOpenBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.ivClose?.setOnClickListener {
            // STOP_SCAN is posted before dismissing, so whatever observes the shared state learns
            // that the scan should end even though the dialog goes away.
            saltoSvnViewModel.observeOnSaltoState().postValue("STOP_SCAN")
            dismissAllowingStateLoss()
        }
        // A new observer receives the flag's latest value first, so a true still held from an
        // earlier opening closes this dialog at once.
        saltoSvnViewModel.mutableIsOpenDoorDialogClosedLiveData.observe(viewLifecycleOwner) { isClosed ->
            if (isClosed == true) dismissAllowingStateLoss()
        }
        // Posted each time the view is created, including after a configuration change recreates
        // it.
        saltoSvnViewModel.observeOnSaltoState().postValue("UNLOCK_TRIGGER_EVENT")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
