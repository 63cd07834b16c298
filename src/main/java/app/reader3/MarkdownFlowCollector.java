package app.reader3;

import com.wellero.android.model.MarkdownInitState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Republishes the emitted MarkdownInitState. (Kind 0, a tag search collector of another version,
 * is in MarkdownFlowCollector.unused.java.)
 */
public final class MarkdownFlowCollector implements FlowCollector<MarkdownInitState> {
   public final int kind;
   public final PdfReaderViewModel viewModel;
   
   public MarkdownFlowCollector(PdfReaderViewModel viewModel, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
   }
   
   @Override
   public final Object emit(MarkdownInitState value, Continuation<? super Unit> continuation) {
      switch (kind) {
         case 1: {
            MarkdownInitState state = value;
            this.viewModel.getMarkdownInitState().setValue(state);
            return Unit.INSTANCE;
         }
      }
      
      // Reached for any kind other than 1, for example the 2 used by MarkdownStateCollector.
      MarkdownInitState state = value;
      this.viewModel.getMarkdownInitState().setValue(state);
      return Unit.INSTANCE;
   }
}
