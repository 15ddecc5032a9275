package com.garlero.riseliving.models.resident.workorder

/** The attachments to remove from a work order (IWorkOrderDetailRepository); no screen fills it in yet. */
class WorkOrderDeleteAttachmentRequest
