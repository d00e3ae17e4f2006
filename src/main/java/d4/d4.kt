package d4

import io.flutter.embedding.engine.renderer.j_2

/** Told when a renderer is attached ([j]) or detached ([m]). */
interface D_2 {
    fun j(renderer: j_2)

    fun m()
}

/** Holds the attached renderer [b]. */
class E_2(@JvmField var b: j_2?)
