package app.scenes

import com.sollarix.core.model.action.SceneAction

/**
 * The stored actions of the scenes (in memory). replaceAll stores a scene's actions anew: the
 * previous actions of every scene named in the list are dropped first.
 */
class SceneActionDao {

    private val actions = LinkedHashMap<Long, SceneAction>()

    fun replaceAll(sceneActions: List<SceneAction>) = synchronized(actions) {
        val scenes = sceneActions.mapNotNull { it.scene }.toSet()
        actions.values.removeAll { it.scene in scenes }
        sceneActions.forEach { actions[it.id] = it }
    }

    fun getForScene(sceneId: Long): List<SceneAction> = synchronized(actions) {
        actions.values.filter { it.scene == sceneId }
    }

    fun deleteForScene(sceneId: Long) = synchronized(actions) {
        actions.values.removeAll { it.scene == sceneId }
    }
}
