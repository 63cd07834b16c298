/*
 * Resumption state for PdfReaderViewModel.fetchTagList: invokeSuspend stores the result, sets the
 * sign bit of label to mark a resume, and calls fetchTagList again with viewModel2 and this
 * continuation.
 */
package app.reader3;

import lc.d_2;

import nc.c_2;

public final class LoadMarkdownContinuation extends c_2 {
   public PdfReaderViewModel viewModel;
   public Object result;
   public int label;
   public final PdfReaderViewModel viewModel2;

   public LoadMarkdownContinuation(PdfReaderViewModel viewModel, d_2 continuation) {
      super(continuation);
      this.viewModel2 = viewModel;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return PdfReaderViewModel.fetchTagList(this.viewModel2, null, this);
   }
}
