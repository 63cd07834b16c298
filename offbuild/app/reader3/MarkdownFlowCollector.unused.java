package app.reader3;

import lc.d_2;

import download.DownloadPending;

import ic.m_2;

import reader.b1_2;

/**
 * Kind 0 of MarkdownFlowCollector, moved here unchanged: the collector of a tag search of another
 * version (downloadState, DownloadPending and a fetchTagList accessor that the view model does not
 * have). No caller builds kind 0; it stays out of the build.
 */
final class MarkdownFlowCollectorKind0 {
   public final int kind = 0;
   public PdfReaderViewModel viewModel;

   public final Object e(Object value, d_2 continuation) {
      switch (kind) {
         // resets the download state, then loads for the emitted string
         case 0: {
            String input = (String) value;
            PdfReaderViewModel viewModel = this.viewModel;
            b1_2 flow = viewModel.downloadState;
            flow.getClass();
            // The pending state is set before the fetch starts, so observers never see an earlier
            // download result during the new load.
            flow.k(null, DownloadPending.INSTANCE);
            Object result = PdfReaderViewModel.fetchTagList(viewModel, input, continuation);
            // The suspend marker is passed through unchanged so the caller waits; any other result
            // becomes m_2.a.
            Object suspended = mc.a_2.COROUTINE_SUSPENDED;
            if (result != suspended) {
               result = m_2.a;
            }
            return result;
         }
      }
      return m_2.a;
   }
}
