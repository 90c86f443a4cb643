// Stand-in for the Facebook SDK's ShareLinkContent: only the members this project calls.
package com.facebook.share.model;

import android.net.Uri;

/**
 * The builder keeps the URL and quote, and toString gives the text this stub's ShareDialog puts in
 * "content".
 */
public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;
    private final String quote;

    private ShareLinkContent(Uri contentUrl, String quote) {
        this.contentUrl = contentUrl;
        this.quote = quote;
    }

    @Override
    public String toString() {
        return "link " + contentUrl + " \"" + quote + "\"";
    }

    public static final class Builder {
        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl, quote);
        }
    }
}
