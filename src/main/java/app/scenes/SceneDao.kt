package app.scenes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.model.scene.Scene

/**
 * The scenes kept on the device (in memory for the app's lifetime). Writes may come from any
 * thread; getAll() observers see every change (posted to the main thread).
 */
class SceneDao {

    private val scenes = LinkedHashMap<Long, Scene>()

    private val allScenes = MutableLiveData<List<Scene>>()

    fun insert(scene: Scene) = change { scenes[scene.id] = scene }

    fun deleteById(sceneId: Long) = change { scenes.remove(sceneId) }

    fun clear() = change { scenes.clear() }

    fun getById(sceneId: Long): Scene? = synchronized(scenes) { scenes[sceneId] }

    fun getAllNow(): List<Scene> = synchronized(scenes) { scenes.values.toList() }

    fun getAll(): LiveData<List<Scene>> {
        if (allScenes.value == null) {
            allScenes.postValue(getAllNow())
        }
        return allScenes
    }

    private fun change(block: () -> Unit) {
        val snapshot = synchronized(scenes) {
            block()
            scenes.values.toList()
        }
        allScenes.postValue(snapshot)
    }
}
