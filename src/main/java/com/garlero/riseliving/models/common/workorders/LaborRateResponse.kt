package com.garlero.riseliving.models.common.workorders

/** The answer of the staff labor-rate request (ServerAPI.getLaborRateStaff); no screen reads it yet. */
class LaborRateResponse
