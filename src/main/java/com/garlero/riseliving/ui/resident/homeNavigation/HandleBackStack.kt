package com.garlero.riseliving.ui.resident.homeNavigation

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * Back stacks of the home's bottom tabs, shared by the resident and the staff host. Each tab
 * (a bottom menu item id) keeps its own stack of fragments, root first. Screens open their
 * details with addFragmentAndBackStack(activeMenu, fragment); the host switches tabs with
 * switchMenu and goes back with popFragment.
 */
object HandleBackStack {

    /** The bottom menu item id of the tab on screen. */
    @JvmField
    var activeMenu: Int = 0

    private var hostReference: WeakReference<FragmentActivity>? = null
    private var containerId: Int = 0
    private val stacks = LinkedHashMap<Int, ArrayList<Fragment>>()

    /** Called with the fragment on screen after every change of tab or stack. */
    private var onFragmentShown: ((Fragment) -> Unit)? = null

    @JvmStatic
    fun getActiveMenu(): Int = activeMenu

    /** A host starts with empty stacks; its fragments are added into containerId. */
    fun init(host: FragmentActivity, containerId: Int, onFragmentShown: (Fragment) -> Unit) {
        hostReference = WeakReference(host)
        this.containerId = containerId
        this.onFragmentShown = onFragmentShown
        stacks.clear()
        activeMenu = 0
    }

    /** Forgets the host when it is destroyed (only if it is still the registered one). */
    fun release(host: FragmentActivity) {
        if (hostReference?.get() === host) {
            hostReference = null
            onFragmentShown = null
            stacks.clear()
        }
    }

    /** The fragment on top of the active tab's stack. */
    fun currentFragment(): Fragment? = stacks[activeMenu]?.lastOrNull()

    /**
     * Shows the tab: the top of its stack when it was opened before, otherwise its root from
     * createRoot. Returns false when the tab is already on screen.
     */
    fun switchMenu(menu: Int, createRoot: () -> Fragment): Boolean {
        val host = hostReference?.get() ?: return false
        if (menu == activeMenu && stacks[menu]?.isNotEmpty() == true) return false
        val transaction = host.supportFragmentManager.beginTransaction()
        currentFragment()?.let { transaction.hide(it) }
        val stack = stacks.getOrPut(menu) { ArrayList() }
        val fragment = stack.lastOrNull() ?: createRoot().also {
            stack.add(it)
            transaction.add(containerId, it)
        }
        transaction.show(fragment)
        transaction.commitNowAllowingStateLoss()
        activeMenu = menu
        onFragmentShown?.invoke(fragment)
        return true
    }

    /** Puts fragment on top of the stack of the tab menu (normally activeMenu) and shows it. */
    @JvmStatic
    fun addFragmentAndBackStack(menu: Int, fragment: Fragment) {
        val host = hostReference?.get() ?: return
        val stack = stacks.getOrPut(menu) { ArrayList() }
        val transaction = host.supportFragmentManager.beginTransaction()
        currentFragment()?.let { transaction.hide(it) }
        stack.lastOrNull()?.let { transaction.hide(it) }
        transaction.add(containerId, fragment)
        transaction.commitNowAllowingStateLoss()
        stack.add(fragment)
        activeMenu = menu
        onFragmentShown?.invoke(fragment)
    }

    /**
     * Back inside the active tab: removes the top fragment and shows the one below. Returns
     * false when the tab shows its root, so the host handles Back itself.
     */
    fun popFragment(): Boolean {
        val host = hostReference?.get() ?: return false
        val stack = stacks[activeMenu] ?: return false
        if (stack.size <= 1) return false
        val top = stack.removeAt(stack.size - 1)
        val below = stack.last()
        // Committed (not run at once), as a back-stack pop is: a screen that closes itself with
        // onBackPressed() may still hand its result on (setFragmentResult) right after.
        host.supportFragmentManager.beginTransaction()
            .remove(top)
            .show(below)
            .commitAllowingStateLoss()
        onFragmentShown?.invoke(below)
        return true
    }

    /**
     * Used when an action (logout, sign-in again) leaves the home: all tab stacks are dropped
     * and intent starts as a new task, so nothing of the old home stays behind it. The caller
     * finishes its activities (finishAffinity).
     */
    @JvmStatic
    fun clearStackWhenActionGenerateFree(intent: Intent) {
        val host = hostReference?.get()
        stacks.clear()
        activeMenu = 0
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        host?.startActivity(intent)
    }
}
