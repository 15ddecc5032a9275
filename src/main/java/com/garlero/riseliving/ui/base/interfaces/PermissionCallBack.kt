/*
 * Callback for a permission result whose methods default to no-ops, so overriding either is
 * optional.
 */
package com.garlero.riseliving.ui.base.interfaces

interface PermissionCallBack {
    fun onPermissionGranted() {}
    fun onPermissionDenied(neverAskAgainChecked: Boolean) {}
}
