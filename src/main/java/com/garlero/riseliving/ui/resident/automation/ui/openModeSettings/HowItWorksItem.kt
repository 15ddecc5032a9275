package com.garlero.riseliving.ui.resident.automation.ui.openModeSettings

/** One step of the "how it works" list of the open-mode settings. */
data class HowItWorksItem(val name: String?)
