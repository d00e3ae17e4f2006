package callbacks

import views.ViewHolderCallback

/**
 * Kind 25: does the work of [holder].
 */
class ViewCallback(@JvmField val holder: ViewHolderCallback, @JvmField val kind: Int) : Runnable {
    override fun run() {
        holder.action.run()
    }
}
