package com.garlero.riseliving.models.resident.workorder

/** A resident's approval of a work order's estimate (IWorkOrderDetailRepository); no screen fills it in yet. */
class ApproveEstimateRequest
