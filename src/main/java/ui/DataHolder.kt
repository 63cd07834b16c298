package ui

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

/**
 * One class serves several binding roles. kind, fixed by the constructor, selects the role, and the
 * callers cast target and owner to the views their role expects, so reading a holder built for
 * another role throws ClassCastException.
 */
class DataHolder {
    constructor(group: ViewGroup, target: Any?, owner: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.owner = owner
    }

    constructor(activity: FragmentActivity) {
        kind = 0; this.target = activity
    }

    var owner: Any? = null
    var target: Any? = null
    val kind: Int

    // The drawer role (kind 14) reads its handle holder as child and its drawer frame as content.
    val child: Any? get() = owner
    val content: Any? get() = target

    constructor(owner: Any?, size: Int, target: Any?) {
        kind = size
        this.owner = owner
        this.target = target
    }

    constructor(owner: Any?, target: Any?, kind: Int, tag: Boolean) {
        this.kind = kind
        this.owner = owner
        this.target = target
    }
}
