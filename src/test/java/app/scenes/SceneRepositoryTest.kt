/*
 * Robolectric tests of the scene repository against a freshly started test server whose building 1
 * holds three scenes. They cover listing by building and by unit, running, creating with actions,
 * reordering and deleting, and they check that invalid input creates nothing. Most tests also
 * inspect the server's recorded data, so they check what was sent and not only the repository's
 * answer.
 */
package app.scenes

import app.SmartHomeTest
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.action.PendingSceneAction
import com.sollarix.core.model.scene.PendingScene
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SceneRepositoryTest : SmartHomeTest() {

    private val scenes get() = sollarix.sceneRepository

    /**
     * Lists building 1 and keeps only the scene ids. It throws if the result has no data.
     */
    private fun buildingSceneIds() = scenes.getScenesForBuilding(1L).result().data!!.map { it.id }

    @Test
    fun listsTheScenesOfTheResidentsBuildingAndOfOneUnit() {
        val building = scenes.getScenesForBuilding(sollarix.residencyRepository.getBuildingId()).result()
        assertEquals(Status.SUCCESS, building.status)
        assertEquals(setOf("Good Morning", "Movie Night", "Away"), building.data!!.map { it.name }.toSet())

        val unit = scenes.getScenesForUnit(101L, 1L).result()
        assertEquals(setOf("Good Morning", "Movie Night"), unit.data!!.map { it.name }.toSet())
    }

    @Test
    fun runningASceneSetsItsActionsOnTheServer() {
        // Running scene 3002 must be logged once and leave feature 2001 at 0 and feature 2002 at
        // 0.3.
        assertTrue(scenes.runScene(3002L).await())

        assertEquals(listOf(3002L), data.runScenes)
        assertEquals(0f, data.features[2001]!!.value)
        assertEquals(0.3f, data.features[2002]!!.value)
    }

    @Test
    fun createsASceneWithItsActions() {
        val created = scenes.createScene(PendingScene(101L, "Dinner", actions = listOf(PendingSceneAction(2002L, 0.8f)))).result()

        assertEquals(Status.SUCCESS, created.status)
        // On success data is true, while the failed creates below give false.
        assertEquals(true, created.data)
        val scene = data.scenes.values.single { it.name == "Dinner" }
        assertEquals(101L, scene.unit)
        val action = data.actions.values.single { it.scene == scene.id }
        assertEquals(2002L, action.feature)
        assertEquals(0.8f, action.value)
        assertTrue("Dinner" in scenes.getScenesForUnit(101L, 1L).result().data!!.map { it.name })
    }

    @Test
    fun reorderingScenesChangesTheBuildingsOrder() {
        buildingSceneIds()
        val reordered = scenes.reorderScenes(1L, listOf(3003L, 3002L, 3001L)).result()

        assertEquals(Status.SUCCESS, reordered.status)
        assertEquals(listOf("3003", "3002", "3001"), data.sceneOrder[1L])
        // await keeps polling until a value lists 3003, 3002, 3001, so an earlier value in the old
        // order does not fail the test.
        scenes.getScenesForBuilding(1L).await { it.data?.map { s -> s.id } == listOf(3003L, 3002L, 3001L) }
    }

    @Test
    fun deletesAScene() {
        assertTrue(scenes.deleteScene(3002L).await())

        assertFalse(3002L in data.scenes)
        assertEquals(setOf(3001L, 3003L), buildingSceneIds().toSet())
    }

    @Test
    fun aBlankNameOrAnUnknownUnitGivesAnErrorAndNoScene() {
        // A name of a single space counts as blank.
        val blank = scenes.createScene(PendingScene(101L, " ")).result()
        assertEquals(Status.ERROR, blank.status)
        assertEquals(false, blank.data)
        assertEquals("Scene name is required.", blank.message)

        val unknownUnit = scenes.createScene(PendingScene(999L, "Party")).result()
        assertEquals(Status.ERROR, unknownUnit.status)
        assertEquals(SollarixErrorCode.NOT_FOUND, unknownUnit.errorCode)
        // Still three scenes, so neither failed create left a scene on the server.
        assertEquals(3, data.scenes.size)
    }
}
