/*
 * Switch map for TranslationMode ordinals: Free maps to case 1, AI to 2, and any other constant to
 * 0. Catching NoSuchFieldError leaves a missing constant's slot at 0.
 */
package app.reader3;

import com.wellero.android.model.TranslationMode;

public abstract class TranslationModeSwitchMap {
   public static final int[] $SwitchMap$com$wellero$android$model$TranslationMode;
   
   static {
      int[] arr = new int[TranslationMode.values().length];
      try {
         arr[TranslationMode.Free.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         arr[TranslationMode.AI.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$com$wellero$android$model$TranslationMode = arr;
   }
}
