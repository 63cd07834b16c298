/*
 * Resumes a suspending call to hint.K. It keeps the value it was resumed with, sets the sign bit
 * of label and passes itself back into K. A suspended marker is returned as is, and any other
 * result goes into a new ic.h.
 */
package app.evradex;

import io.sentry.hints.i_2;

public final class HintSuspendK extends nc.c_2 {
    public Object result;
    public int label;
    public final i_2 hint;

    public HintSuspendK(i_2 hint, nc.c_2 continuation) {
        super(continuation);
        this.hint = hint;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.hint.K(null, this);
        return outcome == mc.a_2.COROUTINE_SUSPENDED ? outcome : new ic.h(outcome);
    }
}
