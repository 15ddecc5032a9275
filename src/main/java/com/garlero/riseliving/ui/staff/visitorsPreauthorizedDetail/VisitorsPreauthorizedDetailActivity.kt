package com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail

import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity

/**
 * Staff's view of a pre-authorized visitor (the guest whose id comes in "service_id"): the same
 * details, schedule and delete as the resident's guest details, over the guests of staff's
 * properties.
 */
class VisitorsPreauthorizedDetailActivity : GuestDetailsActivity()
