/*
 * Supplies a predicate that matches loader rows, meaning items with showLoading set.
 */
package com.garlero.riseliving.ui.resident.notifications.view

import com.garlero.riseliving.ui.resident.notifications.models.NotificationsItem

fun removeLoadMoreLoaderFilter(): (NotificationsItem) -> Boolean = { it.showLoading }
