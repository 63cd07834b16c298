/*
 * Carries an Int kind fixed at construction and two mutable untyped slots, first and second, which
 * mainView and sideView read back; each constructor sets kind and fills the slots it is given.
 */
package app.registration

import android.view.ViewGroup

class TriggerRegistrationTask {
    val kind: Int
    var first: Any? = null
    var second: Any? = null

    // The pager and drawer-handle roles read first as mainView and second as sideView.
    val mainView: Any? get() = first
    val sideView: Any? get() = second

    /**
     * Both slots stay null until assigned.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(group: ViewGroup?, first: ViewGroup?, second: ViewGroup?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * The arguments come second-first, so sideView returns the first argument passed.
     */
    constructor(second: Any?, first: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        this.second = second
        this.first = first
    }
}

