package app.reader3;

import lc.d_2;

import com.wellero.android.model.IvyError;
import com.wellero.android.model.MarkdownInitState;

import ic.m_2;

import reader.b1_2;

import nc.i_2;

import app.functions.ThreeArgCallback;

import logging.ErrorLogger;

/**
 * Ends a failed markdown download by logging the throwable and publishing an Error state.
 */
public final class DownloadMarkdownErrorHandler extends i_2 implements ThreeArgCallback {
   public Throwable error;
   public final PdfReaderViewModel viewModel;
   
   public DownloadMarkdownErrorHandler(PdfReaderViewModel viewModel, d_2 continuation) {
      super(3, continuation);
      this.viewModel = viewModel;
   }
   
   @Override // app.functions.ThreeArgCallback
   public final Object invoke(Object arg1, Object arg2, Object arg3) {
      // The first argument is ignored; only the throwable and the continuation are used.
      Throwable throwable = (Throwable) arg2;
      d_2 continuation = (d_2) arg3;
      // A fresh handler is built on every call, so concurrent failures never share the error
      // field.
      DownloadMarkdownErrorHandler handler = new DownloadMarkdownErrorHandler(this.viewModel, continuation);
      handler.error = throwable;
      m_2 unit = m_2.a;
      // Runs at once and always returns the unit value, whatever happens inside.
      handler.invokeSuspend(unit);
      return unit;
   }
   
   @Override
   public final Object invokeSuspend(Object result) {
      com.bumptech.glide.d_2.k(result);
      Throwable error = this.error;
      ErrorLogger.log("Unhandled error in downloadMarkdown flow ", error, "msg", "IxriDex");
      PdfReaderViewModel viewModel = this.viewModel;
      b1_2 flow = viewModel.markdownInitState;
      IvyError.INIT_ERROR instance = IvyError.INIT_ERROR.INSTANCE;
      // Every failure is reported as INIT_ERROR, and the original throwable is kept alongside it.
      MarkdownInitState.Error state = new MarkdownInitState.Error(instance, error);
      flow.getClass();
      flow.k(null, state);
      return m_2.a;
   }
}
