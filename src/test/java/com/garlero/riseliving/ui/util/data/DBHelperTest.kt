/*
 * Exercises DBHelper against the default Realm instance. setUp opens the instance and wraps it in
 * a new helper, and tearDown deletes every object in one transaction and closes it, so each test
 * starts from an empty database.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.staff.UnitModel
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DBHelperTest {

    private lateinit var realm: Realm
    private lateinit var dbHelper: DBHelper

    @Before
    fun setUp() {
        realm = Realm.getDefaultInstance()
        dbHelper = DBHelper(realm)
    }

    @After
    fun tearDown() {
        realm.executeTransaction { it.deleteAll() }
        realm.close()
    }

    /**
     * Each resident gets user type "4" and a unit whose id is "unit-" plus the user's id.
     */
    private fun resident(id: String, first: String, last: String, unitNumber: String) =
        UserContact(id = id, firstname = first, lastname = last, userTypeId = "4",
            unit = UnitModel().apply { this.id = "unit-$id"; this.unitNumber = unitNumber })

    @Test
    fun savesFindsAndDeletesContacts() {
        dbHelper.saveObjectToDB(resident("u1", "John", "Smith", "101"))
        // Jane's last name also starts with "Smith", so a prefix match on it would find her too.
        dbHelper.saveObjectToDB(resident("u2", "Jane", "Smithers", "102"))

        // Initials match from the start of the first name, the last name exactly, both ignoring case.
        assertEquals("u1", dbHelper.findUserForPackageScanning("j", "SMITH")?.id)
        assertNull(dbHelper.findUserForPackageScanning("o", "Smith"))

        // The blank UserContact passed in gives the type to delete from.
        dbHelper.removeObjectById("u1", UserContact())
        assertNull(dbHelper.findUserForPackageScanning("j", "Smith"))
        assertEquals(listOf("u2"), dbHelper.getAllResidents()?.map { it.id })
    }

    @Test
    fun residentsAreSortedByUnitNumberAndStaffLeftOut() {
        dbHelper.saveObjectToDB(resident("u1", "Ann", "B", "201"))
        dbHelper.saveObjectToDB(resident("u2", "Bob", "C", "101"))
        dbHelper.saveObjectToDB(UserContact(id = "s1", firstname = "Sam", lastname = "D", userTypeId = "3"))

        // Sorted by unit number, 101 comes before 201, so u2 is first though it was saved second;
        // s1, of type "3", is left out.
        assertEquals(listOf("u2", "u1"), dbHelper.getAllResidents()?.map { it.id })
    }
}
