/*
 * Names the step values that OpenPathHelper keeps in openPathState and posts through the view
 * model. The helper compares against matching string literals, so each value here has to stay
 * equal to its text.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

object OpenPathState {

    const val IDEAL = "IDEAL"
    const val REGISTER_PROGRESS = "REGISTER_PROGRESS"
    const val REGISTER_SUCCESS = "REGISTER_SUCCESS"
    const val REGISTER_FAILED = "REGISTER_FAILED"
    const val PROVISION_PROCESSING = "PROVISION_PROCESSING"
    const val PROVISION_SUCCESS = "PROVISION_SUCCESS"
    const val PROVISION_FAILED = "PROVISION_FAILED"
    const val SCANNING_PROGRESS = "SCANNING_PROGRESS"
    const val SCANNING_SUCCESS = "SCANNING_SUCCESS"
    const val SCANNING_FAILED = "SCANNING_FAILED"
    const val MOBILE_TOKEN_PROGRESS = "MOBILE_TOKEN_PROGRESS"
    const val MOBILE_TOKEN_SUCCESS = "MOBILE_TOKEN_SUCCESS"
    const val MOBILE_TOKEN_FAILED = "MOBILE_TOKEN_FAILED"
    const val RESET_PROGRESS = "RESET_PROGRESS"
    const val RESTART_SCANNING = "RESTART_SCANNING"


    /**
     * Marker annotation kept only in source, with no presence at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class OpenPathStateDef
}
