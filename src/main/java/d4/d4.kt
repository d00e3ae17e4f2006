/*
 * Declares attach and detach for a render surface, plus a nullable renderer holder.
 */
package d4

import io.flutter.embedding.engine.renderer.FlutterRenderer

interface RenderSurface {
    fun attachToRenderer(renderer: FlutterRenderer)

    fun detachFromRenderer()
}

class RendererHolder(@JvmField var renderer: FlutterRenderer?)
