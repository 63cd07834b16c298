/*
 * Maps each UploadStatus constant's ordinal to a fixed case number from 1 to 9, which a switch
 * over UploadStatus can use so its cases don't depend on the enum's declaration order.
 */
package app.upload2;

import com.wellero.android.model.UploadStatus;

public abstract class UploadStatusMap {
  public static final int[] $SwitchMap$com$wellero$android$model$UploadStatus;

  static {
    // Sized from values().length so every ordinal at runtime has a slot, and unlisted constants
    // stay 0.
    int[] ordinals = new int[UploadStatus.values().length];
    // Each assignment has its own guard, so a constant missing at runtime only leaves its slot at
    // 0 instead of failing the whole table.
    try {
      ordinals[UploadStatus.StartUpload.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      ordinals[UploadStatus.GetOSSPolicy.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      ordinals[UploadStatus.UploadToOSS.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      ordinals[UploadStatus.UploadFileInfo.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      ordinals[UploadStatus.GetUploadStatus.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      ordinals[UploadStatus.GetUploadFileInfo.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      ordinals[UploadStatus.UploadFinish.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      ordinals[UploadStatus.CopyFile.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      ordinals[UploadStatus.UploadFailed.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$wellero$android$model$UploadStatus = ordinals;
  }
}
