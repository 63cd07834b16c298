package app.reader3;

import androidx.lifecycle.a1_2;
import androidx.lifecycle.d1_2;

import com.wellero.android.model.Biblio;
import com.wellero.android.model.UserFile;

/**
 * Factory whose output always carries the four values given to the constructor.
 */
public final class ReaderViewModelFactory implements d1_2 {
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
   
   @Override // androidx.lifecycle.d1_2
   public final a1_2 a(Class modelClass) {
      return new PdfReaderViewModel(biblio, userFile, sourceId, sourcePath);
   }
}
