/*
 * Declares the app's HTTP API as a Retrofit interface in which each method maps to one relative
 * endpoint. Retrofit builds each request from the annotations: @Path values fill the path, @Query
 * values go into the query string, @Header values become headers, and @Body or @Field values form
 * the request body. Nearly every call takes the Authorization header as its first argument, so a
 * caller needs that value before calling. Each method returns an RxJava Single that emits one
 * parsed reply, or a Completable where only success or failure matters. The request is sent only
 * when the returned source is subscribed.
 */
package com.elnevik.ca.data.network;

import com.elnevik.ca.data.models.AppInfoResponse;
import com.elnevik.ca.data.models.CategoriesResponse;
import com.elnevik.ca.data.models.ChallengerInfoData;
import com.elnevik.ca.data.models.ChallengerPointsResponse;
import com.elnevik.ca.data.models.CommentResponse;
import com.elnevik.ca.data.models.ContentDetailsResponse;
import com.elnevik.ca.data.models.ContentListResponse;
import com.elnevik.ca.data.models.ContentSearchResponse;
import com.elnevik.ca.data.models.CountriesResponse;
import com.elnevik.ca.data.models.CountryResponse;
import com.elnevik.ca.data.models.CreateCommentResponse;
import com.elnevik.ca.data.models.IpDetailsResponse;
import com.elnevik.ca.data.models.LoginResponse;
import com.elnevik.ca.data.models.SourceResponse;
import com.elnevik.ca.data.models.SourceSearchResponse;
import com.elnevik.ca.data.models.SourcesResponse;
import com.elnevik.ca.data.models.TermsResponse;
import com.elnevik.ca.data.models.TimeLineResponse;
import com.elnevik.ca.data.models.TimelineTagsListResponse;
import com.elnevik.ca.data.models.UserUpdateProfile;
import com.elnevik.ca.data.models.WeatherResponse;
import com.elnevik.ca.services.sync.SyncModel;
import com.elnevik.ca.services.sync.SyncRespone;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

// Endpoint paths are relative and get merged with the base url
public interface RetrofitServices {

    @GET("v1/utilities/ip/details")
    Single<IpDetailsResponse> getIpDetails(@Header("Authorization") String Authorization);

    @GET("v1/categories")
    Single<CategoriesResponse> getCategoriesList(@Header("Authorization") String Authorization);

    @GET("v1/contents/categories/{slug}")
    Single<ContentListResponse> getCategoryContentDataList (
            @Header("Authorization") String Authorization,
            @Path("slug") String slugText, @Query("max_id") String maxId,
            @Query("blocked_sources") String blocked_sources, @Query("content_type") String contentType);

    @GET("v1/contents/{id}")
    Single<ContentDetailsResponse> getContentDetails (@Header("Authorization") String Authorization, @Path("id") String id);

    @GET("v1/utilities/default/sources")
    Single<SourcesResponse> getDefaultSourcesList(@Header("Authorization") String Authorization);

    /**
     * Completable: the reply body is not read, so subscribers learn only of completion or of an
     * error such as a status outside 2xx.
     */
    @DELETE("v1/contents/{content_id}")
    Completable deleteFailedVideos(@Header("Authorization") String Authorization, @Path("content_id") String contentId);

    /**
     * The second argument goes out as the type query parameter and sourcesIds goes out as sources.
     * A null maxId leaves max_id out of the query.
     */
    @GET("v1/contents")
    Single<ContentListResponse> getContentDataList (
            @Header("Authorization") String Authorization, @Query("type") String header,
            @Query("sources") String sourcesIds, @Query("max_id") String maxId,
            @Query("content_type") String contentType);

    /**
     * content_id fills the path, and blocked_sources is the only query value, dropped when null.
     */
    @GET("v1/contents/{content_id}/related")
    Single<ContentListResponse> getRelatedContentList (@Header("Authorization") String Authorization,
                                                       @Path("content_id") String content_id,
                                                       @Query("blocked_sources") String blocked_sources);

    @GET("v1/categories/{category_id}/sources")
    Single<SourcesResponse> getSourcesList(@Header("Authorization") String Authorization, @Path("category_id") String category_id);

    /**
     * ids is sent as one query value, so several ids must already be combined into that single
     * string by the caller.
     */
    @GET("v1/sources")
    Single<SourcesResponse> getSourcesWithSubtitleByID(@Header("Authorization") String Authorization, @Query("ids") String ids);

    @GET("v1/sources/{source_id}")
    Single<SourceResponse> getSourceData(@Header("Authorization") String Authorization, @Path("source_id") String source_id);

    @GET("v1/sources/{source_id}/contents")
    Single<ContentListResponse> getSourceContentList(
            @Header("Authorization") String Authorization,
            @Path("source_id") String sourceId, @Query("max_id") String maxId);

    @GET("v1/countries")
    Single<CountriesResponse> getCountriesList(@Header("Authorization") String Authorization);

    @GET()
    Single<CountryResponse> getCountryAPI(@Url String url);

    /**
     * Unlike most calls here, this one takes no Authorization argument and no parameters at all.
     */
    @GET("v1/mobile/info")
    Single<AppInfoResponse> getAppInfo();

    /**
     * The three strings are sent in order as the city, date and time query parameters.
     */
    @GET("v1/utilities/weather/by-city")
    Single<WeatherResponse> getWeatherAPI(@Header("Authorization") String Authorization,
                                          @Query("city") String country,
                                          @Query("date") String timeStamp,
                                          @Query("time") String langCode);
    @FormUrlEncoded
    @POST("v1/feedback")
    Single<Object> sendSuggestion(@Header("Authorization") String Authorization, @Field(value = "body") String body);

    /**
     * request_timestamp is a boxed Long, so a null drops it from the query. page is a primitive
     * int and is always sent, including zero.
     */
    @GET("v1/users/recommendations")
    Single<ContentListResponse> getRecommendations(@Header("Authorization") String Authorization,
                                                   @Query("blocked_sources") String sources_ids,
                                                   @Query("request_timestamp") Long request_timestamp,
                                                   @Query("page") int page);

    @GET("v1/users/notifications")
    Single<ContentListResponse> getNotifications (@Header("Authorization") String Authorization);

    /**
     * A POST with no body; only the Authorization header is sent.
     */
    @POST("v1/auth/login/anonymous")
    Single<LoginResponse> anonymousLogin(@Header("Authorization") String Authorization);

    /**
     * The map goes out as the request body through the converter Retrofit was built with, like the
     * other login calls below.
     */
    @POST("v1/auth/login/facebook")
    Single<LoginResponse> facebookLogin(@Header("Authorization") String Authorization,
                                        @Body HashMap<String, String> body);

    @POST("v1/auth/login/google")
    Single<LoginResponse> googleLogin(@Header("Authorization") String Authorization, @Body HashMap<String, String> body);

    @POST("v1/auth/login/guest")
    Single<LoginResponse> guestLogin(@Header("Authorization") String Authorization, @Body HashMap<String, String> body);

    @POST("v1/auth/logout")
    Single<Object> logout(@Header("Authorization") String Authorization);

    /**
     * page is always sent because it is an int, while a null term, type or blocked_sources is left
     * out of the query.
     */
    @GET("v1/search/contents")
    Single<ContentSearchResponse> searchContent(@Header("Authorization") String Authorization,
                                                @Query("term") String term,
                                                @Query("page") int pageNumber,
                                                @Query("type") String type,
                                                @Query("blocked_sources") String blocked_sources);

    @GET("v1/search/sources")
    Single<SourceSearchResponse> searchSources(@Header("Authorization") String Authorization,
                                               @Query("term") String term,
                                               @Query("page") int pageNumber,
                                               @Query("blocked_sources") String blocked_sources);

    @GET("v1/utilities/fcm/topics")
    Single<Object> getSubscribedTopics(@Header("Authorization") String Authorization, @Query("token") String token);

    /**
     * Completable, so any body in the reply is ignored and only success or an error reaches the
     * subscriber.
     */
    @POST("v1/users/fcm")
    Completable storeFcmToken(@Header("Authorization") String Authorization, @Body HashMap<String, String> token);

    /**
     * Unlike the other calls, the caller also supplies the Content-Type header value alongside the
     * SyncModel body.
     */
    @POST("v1/users/sync")
    Single<SyncRespone> syncData(@Header("Authorization") String Authorization, @Header("Content-Type") String contentType, @Body SyncModel body);

    /**
     * A PATCH that uses the same UserUpdateProfile type for the body sent and for the reply read.
     */
    @PATCH("v1/users")
    Single<UserUpdateProfile> updateUserProfile(@Header("Authorization") String Authorization, @Body UserUpdateProfile body);

    @GET("v1/challenges/eg1/terms")
    Single<TermsResponse> getEgyptChalengeTerms(@Header("Authorization") String Authorization);

    @GET("v1/challenges/eg1/challengers")
    Single<ChallengerInfoData> getChallengerInfo(@Header("Authorization") String Authorization);

    /**
     * Single<ResponseBody> hands back the raw, unparsed body, which the caller must read and
     * close.
     */
    @POST("v1/challenges/eg1/challengers")
    Single<ResponseBody> registerNewUser(@Header("Authorization") String Authorization, @Body HashMap<String, String> body);

    @GET("v1/challenges/eg1/points")
    Single<ChallengerPointsResponse> getChallengerPoints(@Header("Authorization") String Authorization);

    /**
     * Like registerNewUser, this returns the raw body, so the caller parses it and closes it.
     */
    @POST("v1/challenges/eg1/points")
    Single<ResponseBody> addNewPoint(@Header("Authorization") String Authorization, @Body HashMap<String, String> pointObject);

    /**
     * tagId fills the path, and maxId and blocked_sources are optional filters that are left out
     * when null.
     */
    @GET("v1/timeline/tags/{timeline_tag_id}/contents")
    Single<TimeLineResponse> getTimeLineList(
            @Header("Authorization") String Authorization,
            @Path("timeline_tag_id") String tagId,
            @Query("max_id") String maxId,
            @Query("blocked_sources") String blocked_sources);

    @GET("v1/timeline/tags")
    Single<TimelineTagsListResponse> getTimelineTags(@Header("Authorization") String Authorization, @Query("country_code") String countryCode);

    /**
     * count is a boxed Integer, so a null omits it and lets the server choose the page size.
     */
    @GET("v1/contents/{content_id}/comments")
    Single<CommentResponse> getCommentListByContentId (@Header("Authorization") String Authorization,
                                                       @Path("content_id") String content_id, @Query("max_id") String maxId,
                                                       @Query("count") Integer limit);

    /**
     * Form-encoded like sendSuggestion, with the comment text in the body field and contentId in
     * the path.
     */
    @FormUrlEncoded
    @POST("v1/contents/{content_id}/comments")
    Single<CreateCommentResponse> createComment (@Header("Authorization") String Authorization,
                                                 @Path("content_id") String contentId,
                                                 @Field("body") String body);
}
