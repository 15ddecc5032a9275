/*
 * Deletes the local scene row with the given id; SceneDeleteResponseFunction schedules it on the
 * disk-IO executor.
 */
package app.scenes

internal class SceneDeleteRunnable(
    private val repository: SceneRepository,
    private val sceneId: Long
) : Runnable {

    override fun run() = repository.sceneDao.deleteById(sceneId)
}
