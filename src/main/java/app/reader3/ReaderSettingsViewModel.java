/*
 * Holds reader display settings as LiveData. The constructor seeds two of them from the app's
 * default SharedPreferences: bionicReadingEnabled from bionic_reading_switch, false if the key is
 * absent, and textSize from the float textblock_font_size, mapped by TextBlockTextSize.fromFloat.
 * readingMode starts at OrignalText and is not read from preferences; pageIndex and scrollOffset
 * start at 0.
 */
package app.reader3;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.wellero.android.App;
import com.wellero.android.model.TextBlockReadingMode;
import com.wellero.android.model.TextBlockTextSize;

public final class ReaderSettingsViewModel extends ViewModel {
   public int pageIndex;
   public int scrollOffset;
   public final MutableLiveData<Boolean> bionicReadingEnabled = new MutableLiveData<>(Boolean.FALSE);
   public final MutableLiveData<TextBlockReadingMode> readingMode = new MutableLiveData<>(TextBlockReadingMode.OrignalText);
   public final MutableLiveData<TextBlockTextSize> textSize;
   
   public ReaderSettingsViewModel() {
      TextBlockTextSize defaultSize = TextBlockTextSize.SMALL;
      this.textSize = new MutableLiveData<>(defaultSize);
      App app = App.instance;
      Context appContext = App.Companion.getAppContext();
      String sharedPreferencesName = PreferenceManager.getDefaultSharedPreferencesName(appContext);
      SharedPreferences preferencesFile = appContext.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
      boolean annotationEnabled = false;
      if (preferencesFile != null) {
         annotationEnabled = preferencesFile.getBoolean("bionic_reading_switch", false);
      }
      this.bionicReadingEnabled.setValue(annotationEnabled);
      float value = defaultSize.getValue();
      appContext = App.Companion.getAppContext();
      sharedPreferencesName = PreferenceManager.getDefaultSharedPreferencesName(appContext);
      preferencesFile = appContext.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
      // A missing key yields SMALL's getValue() as the default. Only a null preferences object
      // would pass -1.0f to fromFloat.
      float prefValue = -1.0f;
      if (preferencesFile != null) {
         prefValue = preferencesFile.getFloat("textblock_font_size", value);
      }
      this.textSize.setValue(TextBlockTextSize.Companion.fromFloat(prefValue));
   }
}
