package com.garlero.riseliving.models.common.workorders

/** A resident approver's approval or decline of a work order (IWorkOrderDetailRepository); no screen fills it in yet. */
class ApprovalActionRequest
