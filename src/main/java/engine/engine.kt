package engine

class EngineHolder(@JvmField val loaderState: Any?)
