/*
 * Holds the biblio, user file, source id and source path, and gives them to every
 * PdfReaderViewModel it creates. It ignores the requested modelClass.
 */
package app.reader3;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.wellero.android.model.Biblio;
import com.wellero.android.model.UserFile;

public final class ReaderViewModelFactory implements ViewModelProvider.Factory {
   public final Biblio biblio;
   public final UserFile userFile;
   public final String sourceId;
   public final String sourcePath;
   
   public ReaderViewModelFactory(Biblio biblio, UserFile userFile, String sourceId, String sourcePath) {
      this.biblio = biblio;
      this.userFile = userFile;
      this.sourceId = sourceId;
      this.sourcePath = sourcePath;
   }
   
   @Override
   public final <T extends ViewModel> T create(Class<T> modelClass) {
      // Each call builds a new instance. The cast to T is unchecked, so the caller's use succeeds
      // only when T is PdfReaderViewModel or a supertype of it.
      return (T) new PdfReaderViewModel(biblio, userFile, sourceId, sourcePath);
   }
}
