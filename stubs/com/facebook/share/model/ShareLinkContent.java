// Stands in for the Facebook SDK's ShareLinkContent: a link to share, with a quote or title to go with it.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final Uri contentUrl;
    private final String quote;
    private final String contentTitle;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        quote = builder.quote;
        contentTitle = builder.contentTitle;
    }

    public Uri getContentUrl() { return contentUrl; }
    public String getQuote() { return quote; }
    public String getContentTitle() { return contentTitle; }

    public static final class Builder {
        private Uri contentUrl;
        private String quote;
        private String contentTitle;

        public Builder setContentUrl(Uri contentUrl) { this.contentUrl = contentUrl; return this; }
        public Builder setQuote(String quote) { this.quote = quote; return this; }
        public Builder setContentTitle(String contentTitle) { this.contentTitle = contentTitle; return this; }

        /** The link preview, image included, is drawn by the target app from the link, so the image is not sent. */
        public Builder setImageUrl(Uri imageUrl) { return this; }

        public ShareLinkContent build() { return new ShareLinkContent(this); }
    }
}
