/*
 * Forwards app-level arguments to the Retrofit service interface held by RetrofitProvider,
 * returning RxJava Single or Completable values. Most methods pass a bearer credential from
 * getToken, which reads the current user's token from Realm on every call, and turn empty-string
 * arguments into null before the call. State is static: the shared instance, the provider and a
 * raw token string are shared by every instance, and every constructor overwrites apiClient.
 * syncData and updateUserProfile send the static token field instead of getToken, and only the
 * String constructor sets it.
 */
package com.elnevik.ca.data.network;

import com.elnevik.ca.data.Realm.RealmUtils;
import com.elnevik.ca.data.models.AppInfoResponse;
import com.elnevik.ca.data.models.CategoriesResponse;
import com.elnevik.ca.data.models.ChallengerDataFields;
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

public class ApiHelper {
    static ApiHelper apiHelper;
    static RetrofitProvider apiClient;
    static String token;

    /**
     * Every constructor reassigns the static apiClient, so building any instance also switches the
     * provider used by all existing instances.
     */
    public ApiHelper() {
        apiClient = RetrofitProvider.getInstance();
    }

    public ApiHelper(String urlOnlyUpdate) {
        apiClient = RetrofitProvider.getInstance();
        // The static token is sent verbatim, with no Bearer prefix, by syncData and
        // updateUserProfile; the other constructors leave it untouched, so it persists across
        // instances.
        token = urlOnlyUpdate;
    }

    /**
     * The flag's value is ignored; only choosing this overload selects
     * RetrofitProvider.getNewInstance instead of getInstance.
     */
    public ApiHelper(boolean isChanllenger) {
        apiClient = RetrofitProvider.getNewInstance();
    }

    /**
     * Creates the shared instance lazily, but rebinds apiClient to the default provider on every
     * call; if getNewInstance ran earlier, its instance is returned here while now using the
     * default provider.
     */
    public static ApiHelper getInstance() {
        apiClient = RetrofitProvider.getInstance();

        if (apiHelper == null) {
            apiHelper = new ApiHelper();
        }
        return apiHelper;
    }

    /**
     * Builds the credential per call from the stored current-user token, e.g. a stored token abc
     * yields "Bearer abc"; nothing is cached, so a changed stored token is used on the next
     * request.
     */
    public static String getToken() {
        return "Bearer " + RealmUtils.Companion.getInstance().getCurrentUserToken().getToken();
    }

    /**
     * Unlike getInstance, this always replaces the shared instance with one bound to a new
     * provider.
     */
    public static ApiHelper getNewInstance() {
        apiHelper = new ApiHelper(true);
        return apiHelper;
    }

    /**
     * Passes no credential, unlike most calls here.
     */
    public Single<AppInfoResponse> getAppInfo() {
        return apiClient.getServices().getAppInfo();
    }


    public Single<ContentListResponse> getContentList(String countryCode, String sourceIds, String nextId, String type) {
        // An empty nextId and a type of "all" are both sent as null, e.g. nextId "" and type "all"
        // leave only the first two arguments set; a null nextId or type throws
        // NullPointerException from equals.
        return apiClient.getServices().getContentDataList(getToken(), countryCode, sourceIds, nextId.equals("") ? null : nextId, type.equals("all") ? null : type);
    }

    public Single<TimelineTagsListResponse> getTimelineTags(String countryCode) {
        return apiClient.getServices().getTimelineTags(getToken(), countryCode);
    }

    public Single<ContentListResponse> getCategoryContentList(String countryCode, String categorySlug, String sourcesIds, String type) {
        // An empty countryCode is also nulled here; sourcesIds is tested with "".equals so a null
        // value passes through, while a null countryCode or type throws.
        return apiClient.getServices().getCategoryContentDataList(getToken(), categorySlug, countryCode.equals("") ? null : countryCode, "".equals(sourcesIds) ? null : sourcesIds, type.equals("all") ? null : type);

    }

    public Single<ContentListResponse> getRelatedContentList(String contentID, String sourcesIds) {
        // A null sourcesIds is passed on unchanged, since "".equals(null) is false.
        return apiClient.getServices().getRelatedContentList(getToken(), contentID, "".equals(sourcesIds) ? null : sourcesIds);

    }

    public Single<ContentDetailsResponse> getContentDetails(String id) {
        return apiClient.getServices().getContentDetails(getToken(), id);
    }

    /**
     * Sends only the device ID, with no credential.
     */
    public Single<LoginResponse> anonymousLogin(String deviceID) {
        return apiClient.getServices().anonymousLogin(deviceID);
    }

    public Single<SyncRespone> syncData(SyncModel syncModel) {
        // Uses the static token field verbatim rather than getToken, so it is null unless an
        // instance was built with the String constructor; the fixed string is passed to the
        // service as the content type.
        return apiClient.getServices().syncData(token, "application/json", syncModel);
    }

    public Single<LoginResponse> guestLogin(String code, String deviceID, boolean isFirstTime) {
        // Builds the request body by hand: first_time becomes "1" or "0" and device_type is always
        // android. The code argument is passed separately rather than in the body, and no
        // credential is sent.
        HashMap<String, String> body = new HashMap<>();
        body.put("device_hash", deviceID);
        body.put("device_type", "android");
        body.put("first_time", String.valueOf(isFirstTime ? 1 : 0));
        return apiClient.getServices().guestLogin(code, body);
    }

    public Single<CategoriesResponse> getCategoriesList() {
        return apiClient.getServices().getCategoriesList(getToken());
    }

    public Single<SourcesResponse> getSourcesList(String countryCode) {
        return apiClient.getServices().getSourcesList(getToken(), countryCode);
    }

    public Single<ContentListResponse> getSourceContentList(String id, String nextId) {
        // An empty nextId becomes null; a null nextId throws from equals.
        return apiClient.getServices().getSourceContentList(getToken(), id, nextId.equals("") ? null : nextId);
    }

    public Single<SourceResponse> getSourceData(String id) {
        return apiClient.getServices().getSourceData(getToken(), id);
    }

    public Single<Object> getSubscribedTopics(String fCMToken) {
        return apiClient.getServices().getSubscribedTopics(getToken(), fCMToken);

    }

    public Single<CountryResponse> getCountryAPI() {
        // Passes a fixed absolute URL rather than a backend path, and no credential.
        return apiClient.getServices().getCountryAPI("https://ipapi.co/json/");
    }

    public Single<WeatherResponse> getWeatherAPI(String lat, String lng, String lang) {
        // Coordinates and language are forwarded as strings without parsing or validation.
        return apiClient.getServices().getWeatherAPI(getToken(), lat, lng, lang);
    }

    public Completable deleteFailedVideos(String videoId) {
        // Completable reports only success or an error, with no response body.
        return apiClient.getServices().deleteFailedVideos(getToken(), videoId);
    }

    public Single<SourcesResponse> getDefaultSourcesList() {
        return apiClient.getServices().getDefaultSourcesList(getToken());

    }

    public Single<IpDetailsResponse> getIpDetails() {
        return apiClient.getServices().getIpDetails(getToken());
    }

    public Single<SourceSearchResponse> searchSources(String query, int page, String ignoreSource) {
        // An empty ignoreSource becomes null; a null one also reaches the service as null.
        return apiClient.getServices().searchSources(getToken(), query, page, "".equals(ignoreSource) ? null : ignoreSource);
    }

    public Single<ContentSearchResponse> searchContent(String query, int page, String elementType, String ignoreSource) {
        // Same ignoreSource handling as searchSources; elementType is forwarded unchanged.
        return apiClient.getServices().searchContent(getToken(), query, page, elementType, "".equals(ignoreSource) ? null : ignoreSource);
    }

    /**
     * The parameter shadows the static token field: the body carries this login token under the
     * key token, while getToken supplies the current session credential.
     */
    public Single<LoginResponse> facebookLogin(String token) {
        HashMap<String, String> body = new HashMap<>();
        body.put("token", token);
        return apiClient.getServices().facebookLogin(getToken(), body);
    }

    public Single<LoginResponse> googleLogin(String token) {
        HashMap<String, String> body = new HashMap<>();
        // Same flow as facebookLogin, but the value goes under the key code.
        body.put("code", token);
        return apiClient.getServices().googleLogin(getToken(), body);
    }

    public Single<Object> logOut() {
        return apiClient.getServices().logout(getToken());
    }

    public Single<UserUpdateProfile> updateUserProfile(UserUpdateProfile updateProfileRequest) {
        // Like syncData, sends the raw static token with no Bearer prefix.
        return apiClient.getServices().updateUserProfile(token, updateProfileRequest);
    }

    public Single<ContentListResponse> getRecommendations(String ignoreSource, Long reqTimeStamp, int pageNumber) {
        // reqTimeStamp is a boxed Long forwarded unchanged, so a null value reaches the service as
        // null.
        return apiClient.getServices().getRecommendations(getToken(), "".equals(ignoreSource) ? null : ignoreSource, reqTimeStamp, pageNumber);
    }

    public Single<SourcesResponse> getSourcesWithSubtitleByID(String sourceId) {
        return apiClient.getServices().getSourcesWithSubtitleByID(getToken(), sourceId);
    }

    public Completable storeFcmToken(String fcm_token, String deviceHash) {
        HashMap<String, String> body = new HashMap<>();
        body.put("fcm_token", fcm_token);
        body.put("device_hash", deviceHash);
        // Sends the push token and device hash together in one body; the Completable signals only
        // success or failure.
        return apiClient.getServices().storeFcmToken(getToken(), body);
    }

    public Single<TimeLineResponse> getTimeLineList(String countryCode, String nextId, String sourcesIds) {
        // Non-empty sourcesIds is kept and an empty one becomes null; a null sourcesIds also stays
        // null, because !"".equals(null) selects sourcesIds itself.
        return apiClient.getServices().getTimeLineList(getToken(), countryCode, nextId.equals("") ? null : nextId, !"".equals(sourcesIds) ? sourcesIds : null);
    }

    public Single<CountriesResponse> getCountriesList() {
        return apiClient.getServices().getCountriesList(getToken());
    }

    public Single<CommentResponse> getCommentListByContentId(String id, String nextId, Integer count) {
        // count is a boxed Integer forwarded unchanged, so null is allowed; an empty nextId
        // becomes null.
        return apiClient.getServices().getCommentListByContentId(getToken(), id, nextId.equals("") ? null : nextId, count);
    }

    public Single<CreateCommentResponse> createComment(String id, String text) {
        return apiClient.getServices().createComment(getToken(), id, text);
    }

    public Single<ContentListResponse> getNotifications() {
        return apiClient.getServices().getNotifications(getToken());
    }

    public Single<Object> sendSuggestion(String text) {
        return apiClient.getServices().sendSuggestion(getToken(), text);
    }

    public Single<ResponseBody> registerNewUserChallenge(ChallengerDataFields data) {
        // Copies the six profile fields into a map keyed with the same names ChallengerDataFields
        // reads from JSON; HashMap keeps null field values as null entries, but data itself must
        // be non-null.
        HashMap<String, String> body = new HashMap<>();
        body.put("first_name", data.firstName);
        body.put("last_name", data.lastName);
        body.put("phone_number", data.phoneNumber);
        body.put("gender", data.gender);
        body.put("link", data.link);
        body.put("birth_date", data.birthDate);
        // ResponseBody is returned raw, so the caller must read and close it.
        return apiClient.getServices().registerNewUser(getToken(), body);
    }

    public Single<TermsResponse> getEgyptChalengeTerms() {
        return apiClient.getServices().getEgyptChalengeTerms(getToken());
    }

    public Single<ChallengerPointsResponse> getChalengerPoints() {
        return apiClient.getServices().getChallengerPoints(getToken());
    }

    public Single<ChallengerInfoData> getChallengerData() {
        return apiClient.getServices().getChallengerInfo(getToken());
    }

    public Single<ResponseBody> addNewPointForChallenger(String id) {
        // Sends the challenger ID under challenger_id; as with registration, the raw ResponseBody
        // is returned unparsed.
        HashMap<String, String> body = new HashMap<>();
        body.put("challenger_id", id);
        return apiClient.getServices().addNewPoint(getToken(), body);
    }


}
