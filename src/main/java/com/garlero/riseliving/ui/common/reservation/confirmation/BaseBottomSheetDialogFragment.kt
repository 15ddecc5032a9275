package com.garlero.riseliving.ui.common.reservation.confirmation

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Base of the booking's bottom sheets (ReservationPaymentOptionBottomSheetFragment): a plain bottom sheet. */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment()
