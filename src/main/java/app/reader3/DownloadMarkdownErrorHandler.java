/*
 * For each failure, invoke builds a fresh handler that takes the view model and the given
 * continuation. It ignores its first argument and stores the throwable. It then runs invokeSuspend
 * with Unit at once, so the handler never suspends. invokeSuspend rethrows a failed result, logs
 * under the tag IxriDex, and sets markdownInitState to an Error that carries INIT_ERROR and the
 * throwable.
 */
package app.reader3;

import android.util.Log;

import com.wellero.android.model.IvyError;
import com.wellero.android.model.MarkdownInitState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Ends a failed markdown download by logging the throwable and publishing an Error state. It is the
 * flow's catch action, a suspend (FlowCollector, Throwable) lambda.
 */
public final class DownloadMarkdownErrorHandler extends SuspendLambda implements Function3<Object, Object, Object, Object> {
   /**
    * invoke sets this before calling invokeSuspend; on the instance that only serves to create
    * handlers it stays null.
    */
   public Throwable error;
   public final PdfReaderViewModel viewModel;
   
   public DownloadMarkdownErrorHandler(PdfReaderViewModel viewModel, Continuation<Object> continuation) {
      super(3, continuation);
      this.viewModel = viewModel;
   }
   
   @Override
   public final Object invoke(Object arg1, Object arg2, Object arg3) {
      Throwable throwable = (Throwable) arg2;
      @SuppressWarnings("unchecked")
      Continuation<Object> continuation = (Continuation<Object>) arg3;
      DownloadMarkdownErrorHandler handler = new DownloadMarkdownErrorHandler(this.viewModel, continuation);
      handler.error = throwable;
      Unit unit = Unit.INSTANCE;
      handler.invokeSuspend(unit);
      return unit;
   }
   
   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Throwable error = this.error;
      Log.e("IxriDex", "Unhandled error in downloadMarkdown flow ", error);
      PdfReaderViewModel viewModel = this.viewModel;
      MutableStateFlow<MarkdownInitState> flow = viewModel.getMarkdownInitState();
      IvyError.INIT_ERROR instance = IvyError.INIT_ERROR.INSTANCE;
      MarkdownInitState.Error state = new MarkdownInitState.Error(instance, error);
      // getClass() acts as a null check: a null state flow throws NullPointerException here,
      // before setValue.
      flow.getClass();
      flow.setValue(state);
      return Unit.INSTANCE;
   }
}
