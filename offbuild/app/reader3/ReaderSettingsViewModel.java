package app.reader3;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.a1_2;
import androidx.lifecycle.c0_2;

import com.wellero.android.App;
import com.wellero.android.model.TextBlockReadingMode;
import com.wellero.android.model.TextBlockTextSize;

import app.util3.AndroidUtils;

import preferences.PreferencesFileName;

/**
 * Reader display settings: defaults are set in the field initialisers and then replaced by stored
 * preferences.
 */
public final class ReaderSettingsViewModel extends a1_2 {
   public int pageIndex;
   public int scrollOffset;
   public final c0_2 bionicReadingEnabled = new c0_2(Boolean.FALSE);
   public final c0_2 readingMode = new c0_2(TextBlockReadingMode.OrignalText);
   public final c0_2 textSize;
   
   public ReaderSettingsViewModel() {
      TextBlockTextSize defaultSize = TextBlockTextSize.SMALL;
      this.textSize = new c0_2(defaultSize);
      App app = App.instance;
      Context appContext = AndroidUtils.getAppContext();
      String sharedPreferencesName = PreferencesFileName.getFileName(appContext);
      // Mode 0 is private, so only this app can read the file.
      SharedPreferences preferencesFile = appContext.getSharedPreferences(sharedPreferencesName, 0);
      boolean annotationEnabled = false;
      if (preferencesFile != null) {
         // If the key is absent this stays false, matching the field's initial value.
         annotationEnabled = preferencesFile.getBoolean("bionic_reading_switch", false);
      }
      this.bionicReadingEnabled.k(annotationEnabled);
      float value = defaultSize.getValue();
      appContext = AndroidUtils.getAppContext();
      sharedPreferencesName = PreferencesFileName.getFileName(appContext);
      preferencesFile = appContext.getSharedPreferences(sharedPreferencesName, 0);
      // -1.0f goes to fromFloat only when the preferences object is null.
      float prefValue = -1.0f;
      if (preferencesFile != null) {
         // Without a stored size the default is SMALL's value, so fromFloat receives that.
         prefValue = preferencesFile.getFloat("textblock_font_size", value);
      }
      this.textSize.k(TextBlockTextSize.Companion.fromFloat(prefValue));
   }
}
