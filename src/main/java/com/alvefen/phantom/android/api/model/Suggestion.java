/*
 * Stores one suggestion for a user, with read and removed flags whose JSON keys carry a trailing
 * question mark through @JsonField, plus a content_json body that has no column annotation. An
 * instance can be built from a pushed SuggestionSent message. IdDescSort orders suggestions by
 * highest id first.
 */
package com.alvefen.phantom.android.api.model;

import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.JsonField;
import com.alvefen.phantom.android.api.annotation.Table;
import com.alvefen.phantom.android.api.annotation.Unique;
import com.alvefen.phantom.android.api.service.model.PushMsg;

import java.util.Comparator;

@Table("suggestions")
public class Suggestion {

    @Column("user_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long userId;

    @Column("suggestion_id")
    @ColumnDef("INTEGER NOT NULL")
    @Unique("REPLACE")
    public Long id;

    @Column("suggestion_read")
    @JsonField("read?")
    @ColumnDef("INTEGER")
    public Boolean read;

    @Column("suggestion_removed")
    @JsonField("removed?")
    @ColumnDef("INTEGER")
    public Boolean removed;

    @Column("suggestion_clicks")
    @ColumnDef("INTEGER")
    public Integer clicks;

    public SuggestionContent content_json;

    public Suggestion() {}

    /**
     * Copies only the id and the body from the push message; userId, read, removed and clicks stay
     * null.
     */
    public Suggestion(PushMsg.SuggestionSent suggestionSent) {
        this.id = suggestionSent.suggestion_id;
        this.content_json = suggestionSent.body;
    }

    public static class IdDescSort implements Comparator<Suggestion> {

        @Override
        public int compare(Suggestion lhs, Suggestion rhs) {
            // Swapping the operands gives descending order, so ids 3 and 8 sort as 8, 3. Both ids
            // must be non-null, or compareTo throws a NullPointerException.
            return rhs.id.compareTo(lhs.id);
        }
    }

}
