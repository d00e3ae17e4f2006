// Stand-in for the Flutter engine's renderer.
package io.flutter.embedding.engine.renderer

class FlutterRenderer
