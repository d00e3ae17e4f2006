package R4

/**
 * Kind 29: each navigation call is answered with success(null).
 */
class NavigationHandler(@JvmField val kind: Int) : o4.MethodCallHandler {
    override fun onMethodCall(call: o4.MethodCall, result: n4.MethodResult) {
        result.success(null)
    }
}
