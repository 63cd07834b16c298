package app.reader3;

import lc.d_2;

import com.wellero.android.model.MarkdownInitState;

import app.resource.TaggedHolder;

import ic.m_2;

import reader.b1_2;
import reader.f_2;

/**
 * Forwards non-success states as they are; a LoadSuccess is expanded into a markdown task first.
 */
public final class MarkdownStateCollector implements f_2 {
   public final PdfReaderViewModel viewModel;
   
   public MarkdownStateCollector(PdfReaderViewModel viewModel) {
      this.viewModel = viewModel;
   }
   
   @Override // id.f_2
   public final Object e(Object value, d_2 continuation) {
      MarkdownInitState state = (MarkdownInitState) value;
      Object result = m_2.a;
      boolean isLoadSuccess = state instanceof MarkdownInitState.LoadSuccess;
      PdfReaderViewModel viewModel = this.viewModel;
      b1_2 flow = viewModel.markdownInitState;
      if (isLoadSuccess) {
         TaggedHolder holder = viewModel.taggedHolder;
         String markdownDirPath = viewModel.markdownDirPath;
         String pdfFilePath = viewModel.pdfFilePath;
         MarkdownInitState.LoadSuccess success = (MarkdownInitState.LoadSuccess) state;
         String markdownData = success.getMarkdownData();
         // kind 2 falls into the default branch, which republishes every state the task emits.
         MarkdownFlowCollector collector = new MarkdownFlowCollector(viewModel, 2);
         Object collected = holder.createMarkdownTask(markdownDirPath, success.getMarkdownFilePath(), pdfFilePath, markdownData, viewModel.biblio.getAuthors())
               .a(collector, continuation);
         Object suspended = mc.a_2.COROUTINE_SUSPENDED;
         // Returning the suspend marker makes the caller wait until the task's collection
         // finishes.
         if (collected == suspended) {
            return collected;
         }
      } else {
         // Loading and error states skip the task and go straight to markdownInitState.
         flow.j(state);
      }
      return result;
   }
}
