/*
 * Collects MarkdownInitState values. A LoadSuccess is not published itself. Instead,
 * holder.markdownFlow is built from the markdown directory, the success's file path, the PDF path,
 * its MarkdownData and the biblio authors. That flow is collected into a kind-2
 * MarkdownFlowCollector, which writes each state it emits to markdownInitState. Any other state is
 * set on markdownInitState as it is.
 */
package app.reader3;

import com.wellero.android.model.MarkdownData;
import com.wellero.android.model.MarkdownInitState;

import app.resource.TaggedHolder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class MarkdownStateCollector implements FlowCollector<MarkdownInitState> {
   public final PdfReaderViewModel viewModel;
   
   public MarkdownStateCollector(PdfReaderViewModel viewModel) {
      this.viewModel = viewModel;
   }
   
   @Override
   public final Object emit(MarkdownInitState value, Continuation<? super Unit> continuation) {
      MarkdownInitState state = value;
      Object result = Unit.INSTANCE;
      boolean isLoadSuccess = state instanceof MarkdownInitState.LoadSuccess;
      PdfReaderViewModel viewModel = this.viewModel;
      MutableStateFlow<MarkdownInitState> flow = viewModel.getMarkdownInitState();
      if (isLoadSuccess) {
         TaggedHolder holder = viewModel.getPageStore();
         String markdownDirPath = viewModel.getMarkdownDirPath();
         String pdfFilePath = viewModel.getPdfFilePath();
         MarkdownInitState.LoadSuccess success = (MarkdownInitState.LoadSuccess) state;
         MarkdownData markdownData = success.getMarkdownData();
         MarkdownFlowCollector collector = new MarkdownFlowCollector(viewModel, 2);
         Object collected = holder.markdownFlow(markdownDirPath, success.getMarkdownFilePath(), pdfFilePath, markdownData, viewModel.getBiblio().getAuthors())
               .collect(collector, continuation);
         // If the inner collect suspended, COROUTINE_SUSPENDED goes back so the caller suspends
         // too. Otherwise control falls through and Unit is returned.
         Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
         if (collected == suspended) {
            return collected;
         }
      } else {
         flow.setValue(state);
      }
      return result;
   }
}
