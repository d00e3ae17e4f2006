package views

import platform.ViewPlatform

/**
 * A platform view holder: [action] is its work, run through [factory].
 */
class ViewHolderCallback(@JvmField val factory: ViewPlatform, @JvmField val action: Runnable)
