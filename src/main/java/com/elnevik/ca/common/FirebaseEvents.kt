/*
 * Holds the string constants used when logging analytics: event names, parameter keys, screen
 * names and parameter values for the contest flow. The object keeps no state; callers read the
 * values directly, as NotificationReceiver does when it passes the notification constants to
 * ApplicationHelper.logAnalyticEvent. Each entry is a const val, so its value is inlined into the
 * code that reads it, and a changed value reaches a caller only once that caller is recompiled.
 * The string, not the Kotlin name, is what callers pass along, so renaming a constant leaves the
 * logged name as it was.
 */
package com.elnevik.ca.common

/**
 * those are Firebase Events
 */
object FirebaseEvents {
    /**
     * Event names run from here down to the parameter keys. Two constants sharing one string could
     * not be told apart by whatever receives them, so a new event needs a string not already used
     * in this group.
     */
    const val EVENT_CLICK_SKIP_UPDATE: String = "user_dismiss_optional_update"
    const val EVENT_ACTIVATE_SOURCE_NOTIFICATIN: String = "Sources_notifications_activated";
    const val EVENT_VIEW_ARTICLE = "view_article";
    const val EVENT_VIDEO_WATCHED = "video_watched";
    const val EVENT_SIGNIN_VIA_FACEBOOK = "sign_in_via_facebook";
    const val EVENT_SIGNIN_VIA_GMAIL = "sign_in_via_gmail";
    const val EVENT_CHALLENGE_ACTIVATE = "contest_activate";
    const val EVENT_CHALLENGE_ENTER = "contest_enter";
    const val EVENT_CHALLENGE_CONFIRM = "contest_confirm";
    const val EVENT_CHALLENGE_SHARE = "contest_share";
    const val EVENT_CHALLENGE_REJECT = "contest_reject";
    const val EVENT_CHALLENGE_SUBSCRIBE = "contest_subscribe";
    const val EVENT_CHALLENGE_TERMS_VIEW = "terms_view";
    const val EVENT_USER_SCROLLRELATED_VIDEO = "User_scrollRelated_video";
    const val EVENT_CHALLENGE_SHARE_INSTALL = "share_install";
    const val EVENT_CLICK_RECOMENDATION_TAB = "click_on_rec_tab";
    const val EVENT_TAG_VIEW = "tag_view";
    const val EVENT_CLICK_TAG_RECOMENDATION = "click_on_tag_rec_tab";
    const val EVENT_VIDEO_TAB_CLICK = "click_on_video_tabs";
    const val EVENT_RELATED_ARTICLE_CLICK = "article_related";
    const val EVENT_RELATED_VIDEO_CLICK = "watch_video_related";
    const val EVENT_RELATED_HEADLINE_CLICK = "headline_related";
    const val EVENT_TOTAL_CLICK_RELATED = "total_click_related";
    const val EVENT_READ_ORIGNAL_SOURCE = "read_original_source";
    /**
     * The four save-button events differ by where the tap happened (outer list or inner screen)
     * and by content kind (video or articles). Their values are case-sensitive strings, so they
     * must be matched exactly as written.
     */
    const val EVENT_CLICK_SAVE_BUTTON_OUTER_VIDEO = "clickSaveButton_outterVideo";
    const val EVENT_CLICK_SAVE_BUTTON_OUTTER_ARTICLES = "clickSaveButton_OutterArticles";
    const val EVENT_CLICK_SAVE_BUTTON_INNER_VIDEO = "clickSaveButton_innerVideo";
    const val EVENT_CLICK_SAVE_BUTTON_INNER_ARTICLES = "clickSaveButton_InnerArticles";
    const val EVENT_INNER_SHARE = "inner_share";
    const val EVENT_OUTER_SHARE = "outer_share";
    const val EVENT_TOTAL_SHARE = "total_share";
    const val EVENT_VIDEO_SHARE = "video_share";
    const val EVENT_CLICK_BACK_ARTICLE = "click_back_article";
    const val EVENT_SETTINGS_NIGHT_MODE_CLICK = "Settings_night_mode";
    const val EVENT_FONT_SIZE_CLICK = "font_button_clicked";
    const val EVENT_USER_ERROR_LOG: String = "user_error_log"
    const val EVENT_FINISH_ON_BOARDING: String = "finish_on_boarding"
    const val EVENT_FOLLOW_PUBLISHER = "follow_publisher";
    const val EVENT_UN_FOLLOW_PUBLISHER = "unfollow_publisher";
    const val EVENT_EDIT_SOURCES_CLICK = "Edit_sources";
    const val EVENT_ABOUT_US_CLICK = "about_us";
    const val EVENT_VIDEO_SECTION_SELECTED = "VideoSection_selected";
    const val EVENT_PRIVACY_POLICY = "privacy_policy";
    const val EVENT_TERMS_OF_USE = "terms_of_uses";
    const val EVENT_REFRESH_VIDEOS_LIST = "Refresh_action_video_section";
    const val EVENT_CLICK_SEARCH_HISTORY = "User_clickOnHisHistory";
    const val EVENT_CLICK_SERACH_BAR = "User_clickSearchBar";
    const val EVENT_SEARCH_TYPING = "User_SearchTyping";
    const val EVENT_CLICK_SOURCES_SEARCH_TAB = "User_searchFilterSources";
    const val EVENT_CLICK_VIDEO_SEARCH_TAB = "User_searchFilterVideo";
    const val EVENT_DRAG_CATEGORY = "User_dragCategory";
    const val EVENT_NAVIGATE_GALLARY = "User_navigateGallery";
    const val EVENT_THREE_DOTS_CLICKED = "User_clickOnThreeDot";
    const val EVENT_CLICK_SHARE_BUTTON= "click_share_button";
    const val EVENT_CLICK_SAVE_ARTICLES= "save_article";
    const val EVENT_CLICK_CLOSE_VIDEO= "click_close_video";
    const val EVENT_USER_CLICK_COMMENT_BAR= "user_clickon_commentbar";
    const val EVENT_ADD_COMMENT= "user_comment";
    const val EVENT_CLICK_HOME   ="click_home";
    const val EVENT_CLICK_SIGNIN   ="click_sign_in";
    const val EVENT_CLICK_SIGNOUT  ="click_sign_out";
    const val EVENT_VIDEO_OPEN_CARD="VideoOpenCard";
    const val EVENT_SOURCE_PROFILE_FROM_ARTICAL="Publisher_profile_article_screen";
    const val EVENT_SOURCE_PROFILE_FROM_VIDEO="publisher_profile_video_screen";
    const val EVENT_BLOCK_SOURCE="User_blockSource";
    const val EVENT_ADD_CATEGORY = "User_addCategory";
    const val EVENT_CKICK_CATEGORY_ON_BOARDING = "category_click_on_boarding";
    const val EVENT_FOLLOW_PUBLISHER_ON_BOARDING= "follow_publisher_on_boarding";
    const val EVENT_BREAKING_NOTIFICATION= "enable_breaking_notification";
    const val EVENT_TRENDING_NOTIFICATION= "enable_trending_notification";
    const val EVENT_CLICK_FORCE_UPDATE= "user_accept_force_update";
    const val EVENT_CLICK_OPTIONAL_UPDATE= "user_accept_optional_update";
    const val EVENT_NOTIFICATION_SETTINGS = "Notifications_Settings"

    /**
     * The notification_ prefixed values from here on belong to the notification flow.
     */
    const val EVENT_FLOW_EXPLORE =  "notification_flow_explore"

    const val EVENT_ENABLE_BREAKING_FLOW = "notification_flow_enable_breaking_mowjaz"
    const val EVENT_ENABLE_DAILY_MOWJAZ_FLOW = "notification_flow_enable_daily_mowjaz"
    /**
     * Logged by NotificationReceiver when the more action of a three-action breaking notification
     * is tapped, just before the app is opened through SplashActivity.
     */
    const val EVENT_NOTIFICATION_BREAKING_USEFUL = "notification_breaking_useful"
    /**
     * Logged by NotificationReceiver for any action on a three-action breaking notification that
     * is neither the settings action nor the more action.
     */
    const val EVENT_NOTIFICATION_BREAKING_NOT_USEFUL = "notification_breaking_not_useful"
    /**
     * Logged by NotificationReceiver for the settings action on both one-action and three-action
     * breaking notifications, right before the settings screen opens.
     */
    const val EVENT_NOTIFICATION_BREAKING_SETTINGS = "notification_breaking_settings"
    const val EVENT_NOTIFICATION_TRENDING_OPEN = "notification_trending_open"
    /**
     * those are Firebase Parameters
     */

    const val PARAM_CONTENT_TYPE = "content_type";
    /**
     * Parameter keys, attached to an event to carry its details. They are keys rather than event
     * names, so one key can accompany many different events.
     */
    const val PARAM_CONTENT_TITLE = "content_title";
    const val PARAM_CATEGORY = "category";
    const val PARAM_PUBLISHER_CATEGORY = "publisher_category";
    const val PARAM_PUBLISHER_NAME = "publisher_name";
    const val PARAM_CLICKED_FROM = "clicked_from";
    const val PARAM_TYPE = "type";
    const val PARAM_SHARED_FROM = "shared_from";
    const val PARAM_PREVIOUS_TITLE = "Previous_content_title";
    const val PARAM_USER_SEARCH = "User_search";
    const val PARAM_TAB_NAME = "tab_name";
    const val PARAM_SWITCH_STATUS = "switch_status";
    const val PARAM_TAG_NAME = "tag_name";
    const val PARAM_TITLE = "title";
    /**
     * The four keys manufacture, version_release, model and error form a group for describing the
     * device together with an error. Which event carries them is decided by the callers.
     */
    const val PARAM_DEVICE_MANUFACTURE = "manufacture";
    const val PARAM_DEVICE_VERSION_RELEASE = "version_release";
    const val PARAM_DEVICE_MODEL= "model";
    const val PARAM_DEVICE_ERROR = "error";
    const val PARAM_COMMENT_TEXT= "comment_text";
    const val PARAM_SHARED_BY= "shared_by";
    const val PARAM_HOMEPAGE_MY_SOURCES_TAB= "homepage_my_sources_tab";

    /**
     * those are Screens
     */
    const val   SCREEN_HOME="home page"
    /**
     * Screen labels, unlike the event names and keys above, contain spaces. They are plain
     * readable labels rather than underscore-joined identifiers.
     */
    const val   SCREEN_BROWSER="browser page"
    const val   SCREEN_MY_SOURCES="my source page"
    const val   SCREEN_SOURCE_PROFILE="source page"
    const val   SCREEN_SETTINGS="settings"
    const val   SCREEN_BLOCKED_SOURCES="blocked sources"
    const val   SCREEN_PROFILE="profile page"
    const val   SCREEN_ABOUT_US="about us"
    const val   SCREEN_ARTICLE="article page"
    const val   SCREEN_VIDEO="video page"
    const val   SCREEN_BOOKMARK="saved article page"
    const val   SCREEN_VIDEO_PLAYER="video player page"
    const val   SCREEN_SUB_CATEGORIES="sub categories"
    const val   SCREEN_CATEGORIES="categories page"
    const val   SCREEN_REARRANGE="rearrange page"
    const val   SCREEN_PRIVACY="privacy"
    const val   SCREEN_USE_POLICY="use policy"
    const val   SCREEN_UPDATE="force update msg"
    const val   SCREEN_SPLASH="splash screen"
    const val  SCREEN_NOTIFICATIONS_SETTINGS="notification setting"

    /**
     * those are challenge_events
     */
    const val VALUE_CHALLENGE_MORE = "more"
    /**
     * Parameter values for the contest events, split by blank lines into three sets: where the
     * contest was reached from, the share channel, and the page involved. Unlike the other groups,
     * these are values to place under a key, not keys or event names themselves.
     */
    const val VALUE_CHALLENGE_POP = "pop"
    const val VALUE_CHALLENGE_NOTIFICATION = "notification"

    const val VALUE_CHALLENGE_WHATSAPP = "whatsapp"
    const val VALUE_CHALLENGE_FACEBOOK = "facebook"
    const val VALUE_CHALLENGE_COPY_LINK = "copy_link"

    const val VALUE_CHALLENGE_FORM_PAGE = "form_page"
    const val VALUE_CHALLENGE_LANDING_PAGE = "landing_page"
    const val VALUE_CHALLENGE_CHALLENGE_PAGE = "contest_page"


}
