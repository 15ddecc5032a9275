package com.garlero.riseliving.ui.resident.automation.ui.model

import com.selbevia.origo.api.OrigoMobileKey

/** One row of the mobile key list: the integration (TYPE_HID, TYPE_VINGCARD, ...) and its key. */
class MobileAccessKey(
    var type: String? = null,
    var mobileKey: OrigoMobileKey? = null,
)
