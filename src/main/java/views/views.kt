package views

/**
 * A platform view holder: [action] is its work, run through [factory].
 */
class ViewHolderCallback(@JvmField val factory: Any?, @JvmField val action: Runnable)
