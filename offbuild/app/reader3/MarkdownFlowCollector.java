package app.reader3;

import lc.d_2;

import com.wellero.android.model.MarkdownInitState;

import download.DownloadPending;

import ic.m_2;

import reader.b1_2;
import reader.f_2;

/**
 * kind picks the behaviour: 0 starts a fetch, and any other value republishes the emitted
 * MarkdownInitState.
 */
public final class MarkdownFlowCollector implements f_2 {
   public final int kind;
   public final PdfReaderViewModel viewModel;
   
   public MarkdownFlowCollector(PdfReaderViewModel viewModel, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
   }
   
   @Override // id.f_2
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
         case 1: {
            MarkdownInitState state = (MarkdownInitState) value;
            this.viewModel.markdownInitState.j(state);
            return m_2.a;
         }
      }
      
      // Reached for any kind other than 0 or 1, for example the 2 used by MarkdownStateCollector.
      MarkdownInitState state = (MarkdownInitState) value;
      this.viewModel.markdownInitState.j(state);
      return m_2.a;
   }
}
