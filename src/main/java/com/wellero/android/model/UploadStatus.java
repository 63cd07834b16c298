/*
 * Each of the eighteen constants stores an int string-resource id from the app's generated R
 * class, and getResId returns it. The enum holds no text itself, so the message shown comes from
 * the string resources. getEntries returns a Kotlin EnumEntries list built once from values() in
 * declaration order.
 */
package com.wellero.android.model;

import com.wellero.android.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum UploadStatus {
    StartUpload(R.string.start_upload),
    TooLarge(R.string.file_too_large),
    CannotOpen(R.string.invaild_pdf),
    NoContent(R.string.file_content_empty),
    MD5Error(R.string.md5_error),
    ExisedInProject(R.string.file_exist_in_project),
    GetOSSPolicy(R.string.get_oss_policy),
    GetPolicyError(R.string.get_policy_fail),
    UploadToOSS(R.string.upload_to_oss),
    UploadFileInfo(R.string.upload_file_info),
    GetUploadFileInfo(R.string.get_file_info),
    UploadFailed(R.string.upload_fail),
    CreateFailed(R.string.create_biblio_failed),
    GetUploadStatus(R.string.get_upload_status),
    UploadFinish(R.string.upload_success),
    CopyFile(R.string.copying_file),
    CopyFailed(R.string.copy_failed),
    Other(R.string.other_error);

    UploadStatus(int resId) {
        this.resId = resId;
    }

    /**
     * The id is bound per constant, so reordering the constants does not change which string each
     * one refers to.
     */
    private final int resId;

    public final int getResId() {
        return resId;
    }

    public static EnumEntries<UploadStatus> getEntries() {
        return entries;
    }

    private static final EnumEntries<UploadStatus> entries = EnumEntriesKt.enumEntries(values());
}
