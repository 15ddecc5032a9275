package com.garlero.riseliving.ui.resident.homeNavigation

import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The root screens of the home's bottom tabs, by menu item id: roots made directly, and roots
 * still named by class, of which a host only offers the tabs whose screen is part of the app (the
 * others are removed from the menu).
 */
class HomeTabs(
    private val roots: Map<Int, () -> Fragment>,
    private val rootClassNames: Map<Int, String> = emptyMap()
) {

    /** Removes the menu items whose root screen is not in the app; returns the first tab left. */
    fun prepareMenu(activity: FragmentActivity, menu: Menu): Int? {
        rootClassNames.forEach { (menuId, className) ->
            if (!isAvailable(activity, className)) menu.removeItem(menuId)
        }
        return if (menu.size() > 0) menu.getItem(0).itemId else null
    }

    /** A new root screen of the tab, with the bottom tabs and the default toolbar visible. */
    fun createRoot(activity: FragmentActivity, menuId: Int): Fragment {
        val fragment = roots[menuId]?.invoke()
            ?: activity.supportFragmentManager.fragmentFactory
                .instantiate(activity.classLoader, rootClassNames.getValue(menuId))
        fragment.arguments = (fragment.arguments ?: Bundle()).apply {
            putBoolean("isVisibleBottomTabs", true)
            putBoolean("isDefaultToolbarVisible", true)
        }
        return fragment
    }

    private fun isAvailable(activity: FragmentActivity, className: String): Boolean =
        try {
            Class.forName(className, false, activity.classLoader)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
}
