package com.garlero.riseliving.ui.staff.packagesList

import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue

/** Sam signs in, opens the Packages tile and its search sheet: the packages screen, once the sheet shows. */
fun AppDriver.openStaffPackageSearch(): PackageHomeFragment {
    signInToStaffHome()
    assertTrue(screenText(), runUntil(5_000) { view("Packages") != null })
    rowOf(view("Packages")!!).performClick()
    assertTrue(screenText(), runUntil(10_000) { view("1Z999AA10123456784") != null })

    tap("ivFilter")
    val home = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<PackageHomeFragment>().single()
    val sheet = home.searchFragment
    assertTrue("search sheet not shown", runUntil(2_000) { sheet.isAdded && sheet.view != null })
    return home
}
