package app.backnav

import androidx.core.view.isVisible

// ResultCallbackDispatcher kind 13, moved here unchanged: nothing builds this kind, and its binding
// (a shrunk e9.ActivityProfileBinding with a modeTabLayout) stands nowhere in the tree. It stays
// out of the build.
internal fun ResultCallbackDispatcher.modeTabsInvoke(p0: Any?): Any? {
        return when (kind) {
            13 -> {
                target as e9.ActivityProfileBinding
                val hasTabs = p0 as Boolean
                // The mode tabs show only when p0 is false.
                target.modeTabLayout.isVisible = !hasTabs
                Unit
            }
            else -> Unit
        }
}
