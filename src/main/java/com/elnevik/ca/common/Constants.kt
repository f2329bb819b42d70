/*
 * Collects string and integer constants in one singleton object, so every caller that writes or
 * reads one of these keys, type names or codes uses the same spelling and value. Most are const
 * val, which the compiler copies into each use site. A few are plain val, which are read from the
 * object at run time. Several differently named constants hold the same string, so any code
 * comparing by value cannot tell them apart.
 */
package com.elnevik.ca.common

object Constants {

    const val ARTICLE_TITLE_CLICKED_TEM_TIMES = "article_title_clicked_ten_times"
    const val RELATED_CONTENT = "RelatedContent"
    const val LARGE = "Large"
    const val SMALL = "Small"
    const val VERY_LARGE = "VeryLarge"
    const val VERY_SMALL = "VerySmall"
    const val MEDIUM = "Medium"
    const val CONTENT_ID = "content_id"
    const val SELECTED_TAG_ID = "SelectedTagID"
    const val IS_EXPANDED = "IsExpanded"
    /**
     * RESUME_LAST_SCREEN, FROM_LOGIN and APP_OPEN_FIRST_TIME are plain val, so they cannot appear
     * in annotation arguments, and Java callers reach them through a getter on the object instead
     * of an inlined literal.
     */
    val RESUME_LAST_SCREEN = "RESUME_LAST_SCREEN"
    val FROM_LOGIN = "FROM_LOGIN"
    val APP_OPEN_FIRST_TIME = "APP_OPEN_FIRST_TIME"
    const val CONTENT_SLIDER = "ContentSlider"
    const val CONTENT_LIST = "ContentList"

    const val CONTENT_IMAGE = "ContentImage"
    const val ANDROID_PLATFORM = "android"
    const val APP_VERSION = "app_version"
    /**
     * These lowercase content kinds are matched as exact strings; CONTENT_TYPE_ANNOUNCEMENT
     * carries a numeric suffix, so a comparison against a bare announcement string will not match
     * it.
     */
    const val CONTENT_TYPE_HEAD_LINE = "headline"
    const val CONTENT_TYPE_ALL = "all"
    const val MOST_READ_SECTION_TIME = "MostReadSectionTime"
    const val CONTENT_TYPE = "ContentType"

    const val IS_TRENDING = "is_trending"
    const val CONTENT_TYPE_ANNOUNCEMENT = "announcement_1"
    const val CONTENT_TYPE_ARTICLE = "article"
    /**
     * "video" is also the value of NOTIFICATION_VIDEO, LIST_TYPE_VIDEO and CLICKED_FROM_VIDEO.
     */
    const val CONTENT_TYPE_VIDEO = "video"
    const val ACCOUNT_CLICKED_TEM_TIMES = "account_clicked_tem_times"

    const val CATEGORY = "Category"
    const val SCREEN_NAME_LATEST = "LatestContent"
    const val SCREEN_NAME_BOOKMARK = "BookmarkContent"

    /**
     * LATEST and POPULAR share their values with NOTIFICATION_LATEST, LIST_TYPE_LATEST,
     * NOTIFICATION_POPULAR and LIST_TYPE_POPULAR.
     */
    const val LATEST = "latest"

    const val POPULAR = "popular"
    /**
     * The two values differ only after "wifi" and contain no separators, so any stored choice must
     * match one of them exactly.
     */
    const val WIFI_ONLY = "wifionly"
    const val WIFI_OR_DATA = "wifiordata"


    const val VIDEO_DATA = "VideoData"
    const val NEXT_ID = "NextID"

    const val BASE_URL = "BaseUrl"
    const val TITLE = "Title"
    const val SHARE_URL = "ShareUrl"
    const val CONTENT_TITLE = "ContentTitle"
    const val COMMENTS_COUNT = "CommentsCount"

    const val BASIC_AUTH_USERNAME = "BasicUsername"
    const val BASIC_AUTH_PASS = "BasicPass"


    /**
     * The two request codes are different numbers, so a result callback can tell which request it
     * is answering.
     */
    const val GPS_REQUEST = 1010
    const val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1995
    const val FETCH_DATA = "fetch_data"

    const val REFRESH_DATA = "ResfreshData"
    const val SOURCE = "source"
    const val SOURCE_OBJECT = "SourceObject"
    const val IS_EDIT_MODE = "IsEditMode"

    const val DATA_TYPE = "DataType"

    const val POSITION = "Position"

    const val MY_SOURCES = "MySource"

    const val FROM = "From"

    const val FINISH_ACTIVITY_ON_BACK_PRESSED = "finish_activity_on_back_pressed"

    const val IS_FROM_COMMENTS = "is_from_comments"

    const val SHARE_TYPE = "share_type"
    /**
     * The key text is "challenger_id", not a form of the constant's name, so anything matching raw
     * strings must use this value.
     */
    const val SHARE_USER_ID = "challenger_id"

    const val LOAD_DATA_FROM_REFRESH: String = "loadtabfromrefresh"

    /**
     * These origin codes are 0, 1 and 2. A reader that falls back to 0 for a missing Int will take
     * an absent value as FROM_SOURCE.
     */
    const val FROM_SOURCE = 0
    const val FROM_VIDEO = 1
    const val FROM_ARTICLE = 2

    const val SETTINGS_SCREEN_CODE = 10

    /**
     * FORCE, OPTIONAL, ID and DEEP_LINK are plain val and are not compile-time constants.
     */
    val FORCE = "Force"
    val OPTIONAL = "Optional"
    val ID = "Id"
    val DEEP_LINK = "deep_link"

    const val CONTENT_DATA = "ContentData"

    const val NOTIFICATION = "Notification"

    const val SNOW_MY_SOURCE_TAB = "my_sources_tab"

    const val LIST = "list"
    const val NONE = "none"
    const val SNOW_SOURCE_SEARCH = "source_search"

    const val SOURCE_DATA = "SourceData"
    const val SOURCE_ID = "sourceId"
    const val SNOW_SOURCE_UNFOLLOW = "source_unfollow"
    const val SNOW_SCHEMA_VERSION = "schema_version"
    const val SNOW_REFERRER_ID = "referrer_id"
    const val SNOW_REFERRER_TYPE = "referrer_type"
    const val TIMELINE_TAG_ID = "timeline_tag_id"
    const val TIMELINE_TAG_TITLE = "timeline_tag_title"
    const val SNOW_SHARE_COMING = "share"

    /**
     * to get the sources of which specific category
     */
    const val category_sources = "category_sources"
    const val SNOW_IP_DOMAIN = "ip_domain"
    const val SNOW_DOMAIN_USERID = "domain_userid"
    const val SNOW_OS_NAME = "os_name"
    const val SNOW_USER_IPADDRESS = "user_ipaddress"
    const val SNOW_GEO_COUNTRY = "geo_country"
    const val SNOW_GEO_CITY = "geo_city"
    const val SNOW_GEO_REGION = "geo_region"
    const val SNOW_DEVICE_MODEL = "device_model"
    const val SNOW_GEO_LONGITUDE = "geo_longitude"
    const val SNOW_OS_VERSION = "os_version"
    const val SNOW_PLATFORM = "platform"
    const val SNOW_DEVICE_HASH = "device_hash"
    const val SNOW_SOURCE_VIEW = "source_view"
    const val SNOW_GEO_LATITUDE = "geo_latitude"
    const val SNOW_ENV_TYPE = "env_type"
    const val SNOW_EVENT_ID = "event_id"
    const val SNOW_EXPECTED_TIME = "expected_time"
    const val SNOW_ACTUAL_TIME = "actual_time"
    const val SNOW_MY_PROFILE = "profile_page"
    const val SNOW_SHARE_OPEN = "share_open"
    const val SNOW_SHARE_VIA = "share_via"
    const val SNOW_SOURCE_FOLLOW = "source_follow"
    const val SNOW_USER_ID = "user_id"
    const val SNOW_EVENT_TYPE = "event_type"
    /**
     * Unlike the snake_case names around it, this holds the value "1.1" itself.
     */
    const val SNOW_PLOW_V = "1.1"
    const val SNOW_EVENT_TIME = "event_time"
    const val SNOW_VIDEO_PAGE = "video_page"
    const val CHALLENGE_EGY_1 = "challenge_egy_1"
    const val SNOW_ARTICLE_PAGE = "article_page"
    const val SNOW_HOME_PAGE = "home_page"
    const val SNOW_NUMBER_OF_WORDS = "number_of_words"
    const val SNOW_CONTENT_BOOKMARK = "content_bookmark"
    const val SNOW_CONTENT_DISMISS = "content_dismiss"
    const val SNOW_CONTENT_SEARCH = "content_search"
    const val SNOW_CONTENT_SHARE = "content_share"
    const val SNOW_CONTENT_UNBOOKMARK = "content_unbookmark"
    const val SNOW_CONTENT_VIEW = "content_view"
    const val SNOW_NOTIFICATION_COMING = "notification"
    const val SNOW_NOTIFICATION_OPEN = "notification_open"
    const val SNOW_MY_CATEGORIES_PAGE = "my_categories_page"
    const val SNOW_MY_BOOKMARK = "bookmark_page"
    const val SNOW_MY_SOURCE_PAGE = "my_source_page"
    const val SNOW_TIME_SPENT = "time_spent"
    const val SNOW_ITEM_TYPE = "item_type"
    const val SNOW_ITEM_ID = "item_id"
    const val SNOW_LIST_VIEW = "list_view"
    /**
     * TIME_LINE and NOTIFICATION_TIMELINE both hold "timeline", while INNER_TIME_LINE is a
     * separate string.
     */
    const val TIME_LINE = "timeline"
    const val INNER_TIME_LINE = "inner_time_line"
    const val NOTIFICATION_TIMELINE = "timeline"
    const val NOTIFICATION_SCREEN = "notification_screen"
    const val NOTIFICATIONS_FLOW_ENABLE_CLICKED = "notifications_flow_enable_clicked"
    const val NOTIFICATION_USEFUL = "notification_useful"
    const val NOTIFICATION_NOT_USEFUL = "notification_not_useful"
    /**
     * NOTIFICATION_CONTENT holds the same "content" as CONTENT further down.
     */
    const val NOTIFICATION_CONTENT = "content"
    const val NOTIFICATION_LATEST = "latest"
    const val NOTIFICATION_POPULAR = "popular"
    /**
     * "breaking" and "sport" also appear as LIST_TYPE_BREAKING and LIST_TYPE_SPORT.
     */
    const val NOTIFICATION_BREAKING = "breaking"
    const val NOTIFICATION_SPORT = "sport"
    /**
     * "challenge_eg1" differs from CHALLENGE_EGY_1's "challenge_egy_1", so the two cannot stand in
     * for each other.
     */
    const val NOTIFICATION_CHALLENGE_EG = "challenge_eg1"
    const val NOTIFICATION_TYPE = "notification_type"
    const val NOTIFICATION_VIDEO = "video"
    const val IS_FROM_SPLASH_ACTIVITY = "is_from_splash_activity"
    /**
     * The LIST_TYPE_ values are plain val and use mixed forms: "latestVideos" is camelCase and
     * "mostread" has no separator.
     */
    val LIST_TYPE_VIDEO = "video"
    val LIST_TYPE_LATEST = "latest"
    val LIST_TYPE_LATEST_VIDEOS = "latestVideos"
    val LIST_TYPE_RECOMMENDED = "recommended"
    val LIST_TYPE_MOST_READ = "mostread"
    val LIST_TYPE_BREAKING = "breaking"
    val LIST_TYPE_POPULAR = "popular"
    val LIST_TYPE_SPORT = "sport"
    const val CONTENT = "content"
    const val SEARCH_TEXT = "search_text"
    const val SEARCH_IN_KEY = "search_in_key"
    const val CONTENT_CATEGORY = "ContentCategory"
    const val URL = "url"
    const val BACK_TO_CONTENT_DETAILS = "BackToContentDetails"
    /**
     * SHARE_CONTENT_TYPE is "content_type", a different key from CONTENT_TYPE's "ContentType".
     */
    const val SHARE_CONTENT_TYPE = "content_type"
    const val SHARE_CONTENT = "shareContent"
    val GOOGLE = "google"
    val FACEBOOK = "facebook"
    const val TRACKING_USER_READING_EVENT: String =
        "tracking_user_reading_event"
    /**
     * Each CLICKED_FROM_ value is distinct, so the origin can be recovered from the string alone.
     */
    const val CLICKED_FROM_ARTICLE_DETAILS = "inside_article"
    const val CLICKED_FROM_BOOKMARK = "bookmark"
    const val CLICKED_FROM_FEED = "feed"
    const val CLICKED_FROM_SEARCH = "search"
    const val CLICKED_FROM_SOURCE = "source_profile"
    const val CLICKED_FROM_VIDEO = "video"
}
