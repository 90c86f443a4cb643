// Stand-in for the Facebook SDK's SharePhoto: only the members this project calls.
package com.facebook.share.model;

import android.net.Uri;

/**
 * The builder keeps only the image Uri, and toString gives that Uri, or "null" when none was set.
 */
public final class SharePhoto {
    private final Uri imageUrl;

    private SharePhoto(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return String.valueOf(imageUrl);
    }

    public static final class Builder {
        private Uri imageUrl;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(imageUrl);
        }
    }
}
