/*
 * Holds the content URI and column names of the suggestion_contents table, plus a URI builder for
 * one suggestion's content.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentUris;
import android.net.Uri;

@SuppressWarnings("unused")
public class SuggestionContents extends PhantomContracts {

    public static Uri CONTENT_URI = PhantomContracts.BASE_CONTENT_URI.buildUpon()
            .appendPath("suggestion_contents").build();

    public interface Columns {
        String SUGGESTION_ID = "suggestion_id";
        String TEXT = "suggestion_content_text";
        String ACTION_URL = "suggestion_content_action_url";
        String IMAGE_URL = "suggestion_content_image_url";
        String FONT_COLOR = "suggestion_content_font_color";
        String FONT = "suggestion_content_font";
        String BUTTON_TEXT = "suggestion_content_button_text";
    }

    /**
     * The suggestion id becomes the last path segment, so id 7 gives .../suggestion_contents/7.
     */
    public static Uri buildGetSuggestionContentUri(long suggestionId) {
        return ContentUris.withAppendedId(CONTENT_URI, suggestionId);
    }

}
