/*
 * Lists the kinds of row a list can show, each pairing a view holder class with a layout resource
 * id. Listable items report one of these constants, so the constant links a data item to the
 * holder class and layout used for it. Several constants share a holder class or a layout, and one
 * carries neither.
 */
package com.elnevik.ca.enumerators;

import com.elnevik.ca.R;
import com.elnevik.ca.view.viewholders.AddCategoryVH;
import com.elnevik.ca.view.viewholders.ArticleCardVH;
import com.elnevik.ca.view.viewholders.BlockedContentVH;
import com.elnevik.ca.view.viewholders.BlockedSourceVH;
import com.elnevik.ca.view.viewholders.CategoryVH;
import com.elnevik.ca.view.viewholders.ChallengeVH;
import com.elnevik.ca.view.viewholders.CommentVH;
import com.elnevik.ca.view.viewholders.ContentCardsVH;
import com.elnevik.ca.view.viewholders.ContentGalleryCardsVH;
import com.elnevik.ca.view.viewholders.CountryVH;
import com.elnevik.ca.view.viewholders.DynamicCardVH;
import com.elnevik.ca.view.viewholders.GalleryCardVH;
import com.elnevik.ca.view.viewholders.MyListVH;
import com.elnevik.ca.view.viewholders.NavItemVH;
import com.elnevik.ca.view.viewholders.NoneVH;
import com.elnevik.ca.view.viewholders.NotificationHistoryVH;
import com.elnevik.ca.view.viewholders.NotificationVH;
import com.elnevik.ca.view.viewholders.RemoveCategoryVH;
import com.elnevik.ca.view.viewholders.SearchHistoryVH;
import com.elnevik.ca.view.viewholders.SelectableViewHolder;
import com.elnevik.ca.view.viewholders.SourceNotificationVH;
import com.elnevik.ca.view.viewholders.SourceVH;
import com.elnevik.ca.view.viewholders.SubCategoryVH;
import com.elnevik.ca.view.viewholders.SubInterestVH;
import com.elnevik.ca.view.viewholders.TimeLineCardNewVH;
import com.elnevik.ca.view.viewholders.TimeLineCardVH;
import com.elnevik.ca.view.viewholders.TimeLineHeaderNewVH;
import com.elnevik.ca.view.viewholders.TimeLineHeaderVH;
import com.elnevik.ca.view.viewholders.TimelineStatisticsVH;
import com.elnevik.ca.view.viewholders.TimelineTagVH;
import com.elnevik.ca.view.viewholders.TimelineTagsListVH;
import com.elnevik.ca.view.viewholders.VideoCardVH;
import com.elnevik.ca.view.viewholders.VideoCardsVH;
import com.elnevik.ca.view.viewholders.WeatherVH;

public enum ListItemType {

    /**
     * Each constant only supplies the two constructor values and overrides nothing, so entries
     * that share a holder or layout are told apart by the constant itself.
     */
    VIDEO_CARD(VideoCardsVH.class, R.layout.item_content_video),
    CARDS(ContentCardsVH.class, R.layout.item_content),
    GALLERY(ContentGalleryCardsVH.class, R.layout.item_content_gallery),
    ARTICLE_HEADLINE_CARD(ArticleCardVH.class, R.layout.item_content_new),
    GALLERY_CARD(GalleryCardVH.class, R.layout.item_content_gallery_new),
    VIDEO_CARD_ITEM(VideoCardVH.class, R.layout.item_content_video_new),
    /**
     * NOTIFICATION_ITEM_NEW and NOTIFICATION_ITEM both use NotificationVH with different layouts,
     * so one holder class is paired with two layouts.
     */
    NOTIFICATION_ITEM_NEW(NotificationVH.class, R.layout.notification_card_new),
    /**
     * WeatherVH is likewise paired with two layouts, here and in WEATHER_ITEM.
     */
    WEATHER_ITEM_NEW(WeatherVH.class, R.layout.arabia_weather_card_new),

    INTEREST(SelectableViewHolder.class, R.layout.item_interest),
    CATEGORY(CategoryVH.class, R.layout.item_category),
    SUB_CATEGORY_ITEM(SubCategoryVH.class, R.layout.item_sub_category),
    SUB_INTEREST_ITEM(SubInterestVH.class, R.layout.item_sub_interest),
    SOURCE_ITEM(SourceVH.class, R.layout.item_source),
    SOURCE_NOTIFICATION_ITEM(SourceNotificationVH.class, R.layout.item_source_notification),
    MY_LIST_ITEM(MyListVH.class, R.layout.item_my_list),
    BURGER_MENU_ITEM(NavItemVH.class, R.layout.nav_item),
    /**
     * NoneVH backs NONE, DELETED_CONTENT_ITEM and SEPARATOR; only the layout differs among the
     * three.
     */
    NONE(NoneVH.class, R.layout.none_item),
    WEATHER_ITEM(WeatherVH.class, R.layout.arabia_weather_card),
    BLOCKED_CONTENT_ITEM(BlockedContentVH.class, R.layout.item_blocked_content),
    DELETED_CONTENT_ITEM(NoneVH.class, R.layout.item_deleted_content),
    BLOCKED_SOURCE_ITEM(BlockedSourceVH.class, R.layout.item_blocked_source),
    SEARCH_HISTORY_ITEM(SearchHistoryVH.class, R.layout.search_history_listitem),
    NOTIFICATION_ITEM(NotificationVH.class, R.layout.notification_card),
    TIMELINE_TAG_ITEM(TimelineTagVH.class, R.layout.item_timeline_tag),
    TIMELINE_TAGS_LIST(TimelineTagsListVH.class, R.layout.item_timeline_tags_list),
    TIMELINE_HEADER_ITEM(TimeLineHeaderVH.class, R.layout.item_timeline_header),
    TIMELINE_CARD_ITEM(TimeLineCardVH.class, R.layout.item_timeline_card),
    /**
     * Shares the item_timeline_header layout with TIMELINE_HEADER_ITEM but pairs it with
     * TimeLineHeaderNewVH, so the two differ only in holder class.
     */
    TIMELINE_HEADER_ITEM_NEW(TimeLineHeaderNewVH.class  , R.layout.item_timeline_header),
    TIMELINE_CARD_ITEM_NEW(TimeLineCardNewVH.class  , R.layout.time_line_card_new),
    COUNTRY_ITEM(CountryVH.class, R.layout.item_country),

    ADD_CATEGORY_ITEM(AddCategoryVH.class   , R.layout.item_add_category_new),
    REMOVE_CATEGORY_ITEM(RemoveCategoryVH.class   , R.layout.item_my_category_new),
    SEPARATOR(NoneVH.class   , R.layout.gray_separator),
    COMMENT_ITEM(CommentVH.class   , R.layout.item_comment),
    NOTIFICATION_HISTORY_ITEM(NotificationHistoryVH.class, R.layout.item_notification_history),
    CHALLENGE_CARD(ChallengeVH.class, R.layout.item_challenge),
    TIMELINE_STATISTICS_ITEM(TimelineStatisticsVH.class, R.layout.item_timeline_statistics),
    DYNAMIC_CARD(DynamicCardVH.class, R.layout.item_dynamic_card),
    /**
     * EMPTY has a null holder class and layout id 0, so code reading these fields must check for
     * it before using either value.
     */
    EMPTY(null, 0);


    /**
     * Set from the second constructor argument; 0 for EMPTY.
     */
    public int layoutResId;
    /**
     * Raw Class type, so nothing at compile time ties it to a view holder base type; null for
     * EMPTY.
     */
    public Class viewHolderClass;

    /**
     * Enum constructors are implicitly private, so the only pairs that exist are the ones in the
     * constant list above.
     */
    ListItemType(Class viewHolderClass, int layoutResId) {
        this.viewHolderClass = viewHolderClass;
        this.layoutResId = layoutResId;
    }

}
