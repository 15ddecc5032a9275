/*
 * Writes a signed-in session the way the app would, then builds a new DataManager over the same
 * SharedPreferences file and checks what it reads back, as after a process restart.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.garlero.riseliving.network.TokenHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** What App.onCreate builds on a new start of the process. */
    private fun restartedDataManager() =
        DataManager(context.getSharedPreferences(BaseDataManager.PREF_NAME, Context.MODE_PRIVATE))

    @Test
    fun signedInSessionSurvivesARestart() {
        // Written under the keys that the sign-in code (BaseServerDataHelper, LoginActivity) uses.
        context.getSharedPreferences(BaseDataManager.PREF_NAME, Context.MODE_PRIVATE).edit()
            .putString("users_id", "u-42").putString("user_type_id", "4").apply()
        // The token goes through TokenHelper, not the preferences; getAuthToken must give back the
        // plain value.
        TokenHelper.encryptData("token-abc")

        val restarted = restartedDataManager()

        assertEquals("u-42", restarted.userId)
        // User type "4" is what makes isResident true.
        assertTrue(restarted.isResident)
        assertEquals("token-abc", restarted.getAuthToken())
    }

    @Test
    fun removingTheKeysEndsTheStoredSession() {
        TokenHelper.encryptData("token-abc")
        // With the keys removed, getAuthToken below must give null.
        TokenHelper.removeKeys()

        val restarted = restartedDataManager()
        assertNull(restarted.getAuthToken())
    }
}
