package app.backnav

import android.util.Log
import androidx.lifecycle.f0_2
import java.util.concurrent.CopyOnWriteArrayList
import o1.a_2
import o1.q0_2

// BackCallbackHandler's mode 6 and its callback bookkeeping, moved here unchanged: mode 6 is the
// FragmentManager's own predictive-back callback, and the enabled flag, cancellables and cancel
// callback are OnBackPressedCallback's, which BackCallbackHandler now extends. AndroidX runs these
// itself; they stay out of the build.
class FragmentManagerBackCallback {
    var mode: Int = 0
    var target: Any? = null

    constructor(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * The fragment-manager form starts disabled and always uses mode 6.
     */
    constructor(
        fragmentManager: q0_2,
    ) : this(false) {
        this.mode = 6
        this.target = fragmentManager
    }

    var enabled: Boolean = true

    val callbacks: CopyOnWriteArrayList<Any> = CopyOnWriteArrayList()

    var cancelCallback: kotlin.jvm.internal.j? = null

    fun onBackCancelled() {

        // Only mode 6 reacts to a cancel. Every other mode ignores it.
        when (mode) {

            // Mode 6 wraps a fragment manager whose predictive back transition is cancelled.
            6 -> {
                val predictiveBackHandler: q0_2 = target as q0_2
                if (q0_2.K(3)) {
                    Log.d(
                        "FragmentManager",
                        "handleOnBackCancelled. PREDICTIVE_BACK = true fragment manager $predictiveBackHandler",
                    )
                }
                if (q0_2.K(3)) Log.d(
                    "FragmentManager",
                    "cancelBackStackTransition for transition " + predictiveBackHandler.h,
                )

                val fragmentTransaction: a_2? = predictiveBackHandler.h
                // With no pending transaction there is nothing to cancel, so the call returns
                // without effect.
                if (fragmentTransaction != null) {
                    fragmentTransaction.s = false
                    fragmentTransaction.e()

                    val fragmentTransaction1: a_2 =
                        predictiveBackHandler.h!!
                    val cancel =
                        f0_2(27, predictiveBackHandler)
                    // The runnable list is created on first use, so it can still be null here.
                    if (fragmentTransaction1.q == null) {
                        fragmentTransaction1.q =
                            ArrayList<Runnable>()
                    }
                    fragmentTransaction1.q.add(cancel)

                    predictiveBackHandler.h!!.f()
                    // The flag is raised only around A(true) and F() and lowered before h is
                    // cleared.
                    predictiveBackHandler.i = true
                    predictiveBackHandler.A(true)
                    predictiveBackHandler.F()
                    predictiveBackHandler.i = false
                    // Clearing h last means a second cancel finds null and does nothing.
                    predictiveBackHandler.h =
                        null
                }
            }
        }
    }

    fun onBackProgressed() {}
}
