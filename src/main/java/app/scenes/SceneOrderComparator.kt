/*
 * Orders scenes by their position in a map keyed by the scene id as a string. A scene missing from
 * the map passes null to the delegate, which decides where nulls sort.
 */
package app.scenes

import com.sollarix.core.model.scene.Scene

internal class SceneOrderComparator<T>(private val delegate: Comparator<Int?>, private val positions: Map<String, Int>) : Comparator<Scene> {

    override fun compare(o1: Scene, o2: Scene): Int {
        val position1 = positions[o1.id.toString()]
        val position2 = positions[o2.id.toString()]

        return delegate.compare(position1, position2)
    }
}
