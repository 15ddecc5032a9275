/*
 * Pairs a nullable base URL with a mutable selection flag that starts unselected.
 */
package com.garlero.riseliving.ui.common.welcome.selectBaseUrl.model

data class UrlItem(
    val baseUrl: String?,
    var selected: Boolean = false
)
