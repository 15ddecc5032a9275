package com.garlero.riseliving.ui.common.reservation.createreservation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentReservationSignatureBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import java.io.File

/**
 * The booking's signature step: the amenity's signature question signed on a pad. The signed image
 * is kept as a PNG file whose path is the question's answer in the booking being made (the booking
 * sends it as that question's file part). Back and Next are told through the shared view model.
 */
class ReservationSignatureFragment : BaseFragment() {

    val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    var binding: FragmentReservationSignatureBinding? = null

    /** The booking's signature questions: the request's own, so the answer goes with it. */
    var customBookingQuestions: ArrayList<CustomQuestion>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentReservationSignatureBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        customBookingQuestions = ReservationsAPIHelper.reservationRequest.customBookingQuestions
            ?.filterTo(ArrayList()) { it.type == SIGNATURE_TYPE }
        binding.tvQuestion.text = customBookingQuestions?.firstOrNull()?.questionName
        binding.tvClear.setOnClickListener { binding.signaturePad.clear() }
        binding.btnBack.setOnClickListener { reservationSharedViewModel.previousButtonPressed.postValue(true) }
        binding.btnNext.setOnClickListener {
            // Only the first custom booking question decides whether a signature is mandatory.
            val isMandatory = customBookingQuestions?.get(0)?.isRequired == true
            val isEmpty = binding.signaturePad.isEmpty
            if (isMandatory) {
                if (isEmpty) {
                    showDialogAlert(context?.resources?.getString(R.string.packages_enter_signature), "")
                } else {
                    getSignature()
                }
            } else {
                // An optional signature left empty: on to the next step without one.
                if (!isEmpty) getSignature()
                else reservationSharedViewModel.nextButtonPressed.postValue(true)
            }
        }
    }

    /** Keeps the signature as a PNG file, its path the question's answer, and goes on. */
    fun getSignature() {
        val bytes = binding?.signaturePad?.getImageBytes(true) ?: return
        val question = customBookingQuestions?.firstOrNull() ?: return
        val file = File(requireContext().cacheDir, "signature_${question.id}_${System.currentTimeMillis()}.png")
        file.writeBytes(bytes.bytes)
        question.options?.firstOrNull()?.value = file.path
        reservationSharedViewModel.nextButtonPressed.postValue(true)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    companion object {
        /** The signature question type's id, as sent by the server. */
        const val SIGNATURE_TYPE = "5f96afe5ae495c694ba440e7"

        fun newInstance(bundle: Bundle?): ReservationSignatureFragment {
            val fragment = ReservationSignatureFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
