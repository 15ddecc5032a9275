/*
 * Robolectric tests of reading the signed-in resident's notification history from the test server.
 * One test runs with a valid token and one runs after the stored token is removed.
 */
package app.notifications

import app.SmartHomeTest
import com.garlero.riseliving.network.TokenHelper
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Status
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationRepositoryTest : SmartHomeTest() {

    @Test
    fun readsTheSignedInResidentsNotificationHistory() {
        val history = sollarix.notificationRepository
            .getNotificationHistory(sollarix.residencyRepository.getResidencyId()).result()

        assertEquals(Status.SUCCESS, history.status)
        // Compared as sets, so the order in which the server sends entries does not matter.
        assertEquals(setOf(5001L, 5002L, 5003L), history.data!!.map { it.id }.toSet())
        assertEquals("Leak detected", history.data!!.single { it.id == 5002L }.title)
    }

    @Test
    fun historyWithoutASignedInAccountIsAnError() {
        // Done before the request, so the history call goes out without valid credentials and must
        // surface as INVALID_CREDENTIALS.
        TokenHelper.removeKeys()

        val history = sollarix.notificationRepository
            .getNotificationHistory(sollarix.residencyRepository.getResidencyId()).result()

        assertEquals(Status.ERROR, history.status)
        assertEquals(SollarixErrorCode.INVALID_CREDENTIALS, history.errorCode)
    }
}
