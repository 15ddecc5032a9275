package com.garlero.riseliving.models.staff.workorder

/** Staff put a work order on hold or resume it (IWorkOrderDetailRepository); no screen fills it in yet. */
class OnHoldResumeWorkOrderRequest
