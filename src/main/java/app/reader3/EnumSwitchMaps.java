/*
 * Maps enum ordinals to case numbers for switches on TagType (Biblio 1, EditHighlight 2,
 * HighlightList 3) and ReaderMode (PDF 1, MARKDOWN 2). Any other constant maps to 0. Each store
 * catches NoSuchFieldError, so a constant missing at run time leaves its slot at 0 and class
 * initialisation still succeeds.
 */
package app.reader3;

import com.wellero.android.model.ReaderMode;
import com.wellero.android.model.TagType;

public abstract class EnumSwitchMaps {
   public static final int[] $SwitchMap$com$wellero$android$model$TagType;
   public static final int[] $SwitchMap$com$wellero$android$model$ReaderMode;
   
   static {
      int[] arr = new int[TagType.values().length];
      try {
         arr[TagType.Biblio.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         arr[TagType.EditHighlight.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         arr[TagType.HighlightList.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$com$wellero$android$model$TagType = arr;
      int[] modeArr = new int[ReaderMode.values().length];
      try {
         modeArr[ReaderMode.PDF.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         modeArr[ReaderMode.MARKDOWN.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$com$wellero$android$model$ReaderMode = modeArr;
   }
}
