/*
 * Resumption state for flowFunction.e: invokeSuspend stores the result, sets the sign bit of label
 * to mark a resume, and calls e again with this continuation.
 */
package app.reader3;

import lc.d_2;

import nc.c_2;

import reader.l0_2;

public final class DownloadMarkdownContinuation extends c_2 {
   public Object result;
   public int label;
   public final l0_2 flowFunction;

   public DownloadMarkdownContinuation(l0_2 flowFunction, d_2 continuation) {
      super(continuation);
      this.flowFunction = flowFunction;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.flowFunction.e(null, this);
   }
}
