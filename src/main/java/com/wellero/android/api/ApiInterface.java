/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface: accounts and login,
 * translation, projects and bibliography entries, highlights, PDF state, tags, settings, payments,
 * subscriptions and usage, ocred PDF tasks and paper lookups. Most methods take a Kotlin
 * Continuation as the last parameter, which is how a Kotlin suspend function appears to Java.
 * Retrofit runs the request and resumes the coroutine with the parsed body; the Object return is
 * either the result or the suspended marker. getSSEEvents and uploadFileToOSS instead return a
 * Call that the caller executes or enqueues itself. Paths are relative to the Retrofit instance's
 * base URL except where @Url supplies a full address.
 */
package com.wellero.android.api;

import com.wellero.android.model.AddTagRequest;
import com.wellero.android.model.Biblio;
import com.wellero.android.model.BiblioReadingTimeRequest;
import com.wellero.android.model.BiblioSearchRequest;
import com.wellero.android.model.BiblioSearchResponse;
import com.wellero.android.model.BiblioShare;
import com.wellero.android.model.CiteScore;
import com.wellero.android.model.CommitProfileRequest;
import com.wellero.android.model.CreateOcredPdfTaskRequest;
import com.wellero.android.model.DeleteBibliosRequest;
import com.wellero.android.model.GetOSSRequest;
import com.wellero.android.model.GetOcrResponse;
import com.wellero.android.model.GetTagListRequest;
import com.wellero.android.model.GetTagTreeRequest;
import com.wellero.android.model.GoogleLoginRequest;
import com.wellero.android.model.Highlight;
import com.wellero.android.model.Language;
import com.wellero.android.model.LoginRequest;
import com.wellero.android.model.MaintenanceInfo;
import com.wellero.android.model.Major;
import com.wellero.android.model.OSSPolicy;
import com.wellero.android.model.OcrTaskResponse;
import com.wellero.android.model.PDFLayouts;
import com.wellero.android.model.PaginatedBiblioList;
import com.wellero.android.model.PaginatedNonIdPaperList;
import com.wellero.android.model.Paper;
import com.wellero.android.model.PayGoods;
import com.wellero.android.model.PdfAnalysis;
import com.wellero.android.model.PdfState;
import com.wellero.android.model.Project;
import com.wellero.android.model.PurchaseGoodsRequest;
import com.wellero.android.model.PurchaseGoodsResponse;
import com.wellero.android.model.School;
import com.wellero.android.model.SendMessageRequest;
import com.wellero.android.model.Subscription;
import com.wellero.android.model.Token;
import com.wellero.android.model.TranslatedCharCountRequest;
import com.wellero.android.model.TranslationRequest;
import com.wellero.android.model.TranslationResponse;
import com.wellero.android.model.UpdateHighlightRequest;
import com.wellero.android.model.UpdateInfo;
import com.wellero.android.model.UpdateTagRequest;
import com.wellero.android.model.UploadBiblioTask;
import com.wellero.android.model.UploadRequest;
import com.wellero.android.model.UploadResponse;
import com.wellero.android.model.Usage;
import com.wellero.android.model.UsageRequest;
import com.wellero.android.model.User;
import com.wellero.android.model.UserSettings;
import com.wellero.android.model.UserTag;
import com.wellero.android.model.WeChatShareInfo;

import kotlin.Unit;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Methods typed Response<Unit> hand back the status and headers without parsing a body, so callers
 * must check isSuccessful themselves. Methods typed with a model class throw on a non-2xx status
 * instead.
 */
public interface ApiInterface {

    //region Account module
    /** ********************************** User ************************************ */
    @GET("v1/account/user/")
    Object getUser(
            Continuation<? super User> cont
    );

    /**
     * Same path that getUser reads with GET; only the verb and the LoginRequest body make this a
     * login.
     */
    @POST("v1/account/user/")
    Object phoneLogin(@Body LoginRequest data,
                   Continuation<? super User> cont
    );

    @PUT("v1/account/user/logout/")
    Object logout(
            Continuation<? super Response<Unit>> cont
    );

    @PUT("v1/account/delete_user_api_v2_account_user__delete/")
    Object deleteAccount(
            Continuation<? super Response<Unit>> cont
    );

    @PATCH("v1/account/user/profile/")
    Object commitProfile(@Body CommitProfileRequest data,
                      Continuation<? super Response<Unit>> cont
    );

    @Headers("Accept: text/event-stream")
    @Streaming
    @POST("v2/translate/")
    Call<ResponseBody> getSSEEvents(@Body TranslationRequest body);

    @POST() // target url is passed in by the caller
    Call<ResponseBody> uploadFileToOSS(@Url String url, @Body MultipartBody body);

    /**
     * The code travels in the query string, not the body, even though this is a POST.
     */
    @POST("v1/account/social/complete/weixinapp/")
    Object wechatLogin(@Query("code") String code,
                       Continuation<? super Token> cont
    );

    @POST("v2/account/social/complete/google/")
    Object googleLogin(@Body GoogleLoginRequest data,
                       Continuation<? super Token> cont
    );

    @GET("v2/account/majors/search/")
    Object searchMajors(@Query("q") String query,
                     Continuation<? super List<Major>> cont
    );

    @GET("v2/account/schools/search/")
    Object searchSchools(@Query("q") String query,
                      Continuation<? super List<School>> cont
    );

    @POST("v1/account/user/send_message/")
    Object sendMessage(
            @Body SendMessageRequest sendMessageRequest,
            Continuation<? super Response<Unit>> cont
    );

    /** OSS upload preparation */
    @POST("v2/oss/policies/")
    Object getOSSPolicy(@Body GetOSSRequest data,
                        Continuation<? super OSSPolicy> cont);

    /**
     * Form-encoded, so the token is sent as a token=... body field; the result is a new Token.
     */
    @FormUrlEncoded
    @POST("v1/account/user/refresh_token/")
    Object refreshToken(
            @Field("token") String token,
            Continuation<? super Token> continuation);
    //endregion

    //region Translation Module
    @POST("v1/translate/")
    Object translate(
            @Body TranslationRequest request,
            Continuation<? super TranslationResponse> cont
    );

    //endregion

    //region pdf module
    @GET("v2/projects/")
    Object getProjectList(Continuation<? super List<Project>> cont);

    /**
     * The same Project type is sent and returned, so the caller gets back the server's copy of
     * what it created.
     */
    @POST("v1/note/projects/")
    Object createProject(
            @Body Project project,
            Continuation<? super Project> cont);

    /** ********************************** Biblio ************************************ */
    @FormUrlEncoded
    @POST("v1/userlibrary/biblios/share/")
    Object getBiblioShare(
            @Field("id") String biblios_id,
            @Field("share_type") String content_type,
            @Field("ids") String ids,
            Continuation<? super BiblioShare> cont
    );

    /**
     * Boxed Integer and String parameters left null are dropped from the query string, so null for
     * pid or tag fetches without that filter. The two booleans are primitives and are always sent.
     * Example: pid=3, tag=null, page=1, pageSize=20, hasPDF=false, md5=null, no_tags=false,
     * ordering=null gives project_id=3&page=1&page_size=20&has_pdf=false&no_tags=false.
     */
    @GET("v1/userlibrary/biblios/")
    Object getBiblios(@Query("project_id") Integer pid,
                    @Query("tag_id_with_descendants") Integer tag,
                    @Query("page") Integer page,
                    @Query("page_size") Integer pageSize,
                    @Query("has_pdf") boolean hasPDF,
                    @Query("files__md5sum") String md5,
                    @Query("no_tags") boolean no_tags,
                    @Query("ordering") String ordering,
                    Continuation<? super PaginatedBiblioList> cont
    );

    /**
     * Retrofit URL-encodes path values, so a task id with reserved characters is escaped rather
     * than splitting the path.
     */
    @GET("v1/userlibrary/biblios/upload/{task_id}/")
    Object getUploadFileInfo(
            @Path("task_id") String taskId,
            Continuation<? super UploadResponse> cont);

    /**
     * project_id is a primitive int here and is always sent.
     */
    @GET("v1/userlibrary/biblios/upload/")
    Object getUploadFileStatus(
            @Query("project_id") int projectId,
            Continuation<? super List<UploadBiblioTask>> cont);

    @POST("v1/userlibrary/biblios/upload/")
    Object uploadFileInfo(
                        @Body UploadRequest request,
                        Continuation<? super UploadResponse> cont
    );

    @POST("v1/userlibrary/biblios/search/")
    Object search(@Body BiblioSearchRequest data, Continuation<? super BiblioSearchResponse> cont);

    /**
     * updateTranslatedCharCount and updateReadingTime post to the same v2/activities/ path; only
     * the body type differs between them.
     */
    @POST("v2/activities/")
    Object updateTranslatedCharCount(
            @Body TranslatedCharCountRequest data,
            Continuation<? super Response<Unit>> cont
    );
    @POST("v2/activities/")
    Object updateReadingTime(
            @Body BiblioReadingTimeRequest data,
            Continuation<? super Response<Unit>> cont
    );
    /**
     * Bulk delete uses POST with a request body rather than the DELETE verb.
     */
    @POST("v2/biblios/bulk_delete/")
    Object deleteBiblios(
            @Body DeleteBibliosRequest data,
            Continuation<? super Response<Unit>> cont
    );


    @FormUrlEncoded
    @PATCH("v1/userlibrary/biblios/{id}/")
    Object updateBiblio(
            @Path("id") int id,
            @FieldMap Map<String, Object> map,
            Continuation<? super Biblio> cont);

    /** ********************************** Highlight ************************************ */
    @GET("v2/biblios/{biblio_id}/files/{file_id}/highlights/")
    Object getHighlights(
            @Path("biblio_id") int biblio,
            @Path("file_id") int id,
            Continuation<? super List<Highlight>> cont
    );

    @POST("v1/userlibrary/highlights/")
    Object addHighlight(
            @Body Highlight data,
            Continuation<? super Highlight> cont
    );

    /**
     * The response is parsed back into UpdateHighlightRequest, the same type as the body.
     */
    @PATCH("v1/userlibrary/highlights/{id}/")
    Object updateHighlight(
            @Path("id") int id,
            @Body UpdateHighlightRequest data,
            Continuation<? super UpdateHighlightRequest> cont
    );

    @DELETE("v1/userlibrary/highlights/{id}/")
    Object deleteHighlight(
            @Path("id") int id,
            Continuation<? super Response<Unit>> cont
    );

    /** ********************************** PDF state ************************************ */
    @GET("v1/userlibrary/pdf_states/{md5sum}/")
    Object getPdfStates(
            @Path("md5sum") String md5sum,
            Continuation<? super PdfState> cont
    );

    @POST("v1/userlibrary/pdf_states/")
    Object createPdfStates(
            @Body PdfState data,
            Continuation<? super PdfState> cont
    );

    /**
     * PDF state is keyed by the file's md5sum in the path for reading and updating, while creating
     * sends it only in the body.
     */
    @PATCH("v1/userlibrary/pdf_states/{md5sum}/")
    Object updatePdfStates(
            @Path("md5sum") String md5sum,
            @Body PdfState data,
            Continuation<? super PdfState> cont
    );
    //endregion

    //region Reference Module
    @POST("v1/userlibrary/taggeditems/bulk/create/")
    Object createTag(
            @Body List<UpdateTagRequest> data,
            Continuation<? super Response<Unit>> cont
    );

    /**
     * Both bulk tag calls take a list, so one request adds or removes many tagged items at once.
     */
    @POST("v1/userlibrary/taggeditems/bulk/delete/")
    Object deleteTag(
            @Body List<UpdateTagRequest> data,
            Continuation<? super Response<Unit>> cont
    );
    //endregion

    //region Tag module
    @POST("v2/userlibrary/tags/tree/")
    Object getTagTree(
            @Body GetTagTreeRequest data,
            Continuation<? super List<UserTag>> cont
    );

    @POST("v1/userlibrary/tags/")
    Object addTag(
            @Body AddTagRequest data,
            Continuation<? super UserTag> cont
    );

    /**
     * Reading the tag list uses POST so the filter can travel in a request body.
     */
    @POST("v2/userlibrary/tags/list/")
    Object getTagList(
            @Body GetTagListRequest data,
            Continuation<? super List<UserTag>> cont
    );
    //endregion

    //region Setting module
    /** ********************************** Setting ************************************ */
    @GET("v1/setting/user_settings/")
    Object getUserSettings(
            Continuation<? super UserSettings> cont
    );

    /**
     * Sends UserSettings as the PATCH body and resumes with the settings object the server
     * returns.
     */
    @PATCH("v1/setting/user_settings/")
    Object updateUserSettings(
            @Body UserSettings data,
            Continuation<? super UserSettings> continuation
    );

    /**
     * No relative path: the caller passes the full URL, which may point to a host other than the
     * base URL.
     */
    @GET
    Object getUpdateInfo(
            @Url String url,
            Continuation<? super UpdateInfo> cont
    );

    @GET
    Object getMaintenanceInfo(
            @Url String url,
            Continuation<? super MaintenanceInfo> cont
    );

    @GET("v2/setting/user_settings/languages/")
    Object getTranslationLanguageList(
            Continuation<? super List<Language>> cont
    );

    @GET
    Object downloadFile(
            @Url String url,
            Continuation<? super ResponseBody> cont
    );
    //endregion

    /** pay module */
    @POST("v1/pay/ali-app/create/")
    Object purchaseGoods(@Body PurchaseGoodsRequest request,
                         Continuation<? super PurchaseGoodsResponse> cont);

    @GET("v1/pay/goods/")
    Object getPayGoods(
            Continuation<? super List<PayGoods>> cont
    );

    @GET("v1/vip/subscription/")
    Object getSubscription(
            Continuation<? super Subscription> cont
    );

    /**
     * resource fills one path segment, so a value of translation would give
     * v2/vip/usages/translation/incr/.
     */
    @POST("v2/vip/usages/{resource}/incr/")
    Object increaseUsage(@Path("resource") String resource,
                         @Body UsageRequest request,
                         Continuation<? super Usage> cont);

    @GET("v2/referral/share/")
    Object getShareInfo(
            Continuation<? super WeChatShareInfo> cont
    );

    @GET("v2/ocred_pdfs/{fileId}/")
    Object getOcredPdf(@Path("fileId") int fileId,
                       Continuation<? super GetOcrResponse> cont
    );

    /**
     * A task is created for an int file id, and the String taskId it returns is then read back
     * through getOcredPdfTask.
     */
    @POST("v2/ocred_pdfs/{fileId}/tasks/")
    Object createOcredPdfTask(@Path("fileId") int fileId,
                              @Body CreateOcredPdfTaskRequest data,
                              Continuation<? super OcrTaskResponse> cont
    );
    @GET("v2/ocred_pdfs/{fileId}/tasks/{taskId}")
    Object getOcredPdfTask(@Path("fileId") int fileId,
                           @Path("taskId") String taskId,
                           Continuation<? super OcrTaskResponse> cont
    );

    /**
     * The md5 string selects the file in the path; the same key is used by getPDFLayout and the
     * PDF state calls.
     */
    @GET("v1/scholardata/pdfanalysis/{md5sum}/")
    Object getPdfAnalysis(@Path("md5sum") String md5,
                          Continuation<? super PdfAnalysis> cont
    );

    @GET("v2/scholardata/pdflayout/{md5sum}/")
    Object getPDFLayout(@Path("md5sum") String md5,
                          Continuation<? super PDFLayouts> cont
    );

    /**
     * Retrofit encodes the DOI as a single path segment, so a slash inside it is sent as %2F; for
     * example a/b becomes papers/doi/a%2Fb/.
     */
    @GET("v1/scholardata/papers/doi/{doi}/")
    Object getPaperByDOI(@Path("doi") String doi,
                         Continuation<? super Paper> cont
    );

    /**
     * page and page_size are primitive ints and are always sent; a null query is dropped from the
     * query string.
     */
    @GET("v1/scholardata/papers/search/")
    Object getPaperByTitle(@Query("q") String query,
                           @Query("page") int page,
                           @Query("page_size") int pageSize,
                           Continuation<? super PaginatedNonIdPaperList> cont
    );

    /**
     * Response<ResponseBody> returns the raw body unparsed together with the status, leaving
     * decoding to the caller.
     */
    @GET("v1/scholardata/semanticscholar/papers/{DOI}")
    Object getCitations(@Path("DOI") String DOI,
                        Continuation<? super Response<ResponseBody>> cont
    );

    /**
     * A null issn would be dropped from the query string, so the request would carry no filter.
     */
    @GET("v1/scholardata/citescores/")
    Object getCiteScores(@Query("issn") String issn,
                         Continuation<? super List<CiteScore>> cont);
}
