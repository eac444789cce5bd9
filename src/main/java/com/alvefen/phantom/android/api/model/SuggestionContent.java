/*
 * Holds the display parts of a suggestion: a text with font and colour, an image URL, and a button
 * label with its action URL. It is stored in "suggestion_contents" and parceled in a fixed order.
 * Gson builds it through the nested adapter named in @JsonAdapter, which pulls these values out of
 * the "texts", "images" and "buttons" arrays of the incoming object. The adapter cannot write
 * JSON, so this type is only read from JSON, and the adapter leaves suggestionId null.
 */
package com.alvefen.phantom.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.alvefen.phantom.android.api.annotation.Column;
import com.alvefen.phantom.android.api.annotation.ColumnDef;
import com.alvefen.phantom.android.api.annotation.Table;

import java.io.IOException;

@JsonAdapter(SuggestionContent.SuggestionContentAdapter.class)
@Table("suggestion_contents")
public class SuggestionContent implements Parcelable {

    @Column("suggestion_id")
    @ColumnDef("INTEGER NOT NULL")
    public Long suggestionId;

    @Column("suggestion_content_text")
    @ColumnDef("TEXT")
    public String text;

    @Column("suggestion_content_font")
    @ColumnDef("INTEGER")
    public Integer font;

    @Column("suggestion_content_font_color")
    @ColumnDef("TEXT")
    public String fontColor;

    @Column("suggestion_content_image_url")
    @ColumnDef("TEXT")
    public String imageUrl;

    @Column("suggestion_content_action_url")
    @ColumnDef("TEXT")
    public String actionUrl;

    @Column("suggestion_content_button_text")
    @ColumnDef("TEXT")
    public String buttonText;

    public SuggestionContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // font and suggestionId go through writeValue so that a null survives; the Parcel
        // constructor reads the fields in this same order.
        dest.writeValue(this.suggestionId);
        dest.writeString(this.text);
        dest.writeValue(this.font);
        dest.writeString(this.fontColor);
        dest.writeString(this.imageUrl);
        dest.writeString(this.actionUrl);
        dest.writeString(this.buttonText);
    }

    /**
     * Mirrors writeToParcel; reordering either side shifts every later field.
     */
    private SuggestionContent(Parcel in) {
        this.suggestionId = (Long) in.readValue(Long.class.getClassLoader());
        this.text = in.readString();
        this.font = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fontColor = in.readString();
        this.imageUrl = in.readString();
        this.actionUrl = in.readString();
        this.buttonText = in.readString();
    }

    public static final Parcelable.Creator<SuggestionContent> CREATOR = new Parcelable.Creator<SuggestionContent>() {
        public SuggestionContent createFromParcel(Parcel source) {
            return new SuggestionContent(source);
        }

        public SuggestionContent[] newArray(int size) {
            return new SuggestionContent[size];
        }
    };

    // Read-only adapter flattening the "texts", "images" and "buttons" arrays into single fields
    public static class SuggestionContentAdapter extends TypeAdapter<SuggestionContent> {

        /**
         * Serializing a non-null SuggestionContent with Gson throws UnsupportedOperationException;
         * only read is supported.
         */
        @Override
        public void write(JsonWriter out, SuggestionContent value) throws IOException {
            throw new UnsupportedOperationException();
        }

        /**
         * Walks one JSON object and descends into each known array and each object inside it.
         * Unknown keys at either level are skipped with skipValue. When an array holds several
         * objects, later ones overwrite earlier values: texts [{title:"A"},{title:"B"}] gives text
         * "B". A missing array leaves its fields null.
         */
        @Override
        public SuggestionContent read(JsonReader in) throws IOException {
            SuggestionContent content = new SuggestionContent();
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // The key "title" fills text here but buttonText inside "buttons", so the same key
                // means different fields depending on the array.
                if ("texts".equals(name)) {
                    in.beginArray();
                    while (in.hasNext()) {
                        in.beginObject();
                        while (in.hasNext()) {
                            String textName = in.nextName();
                            if ("title".equals(textName)) {
                                // A JSON null in any key that is read makes nextString or nextInt
                                // throw IllegalStateException, because neither accepts a null
                                // token.
                                content.text = in.nextString();
                            } else if ("font".equals(textName)) {
                                content.font = in.nextInt();
                            } else if ("font_color".equals(textName)) {
                                content.fontColor = in.nextString();
                            } else {
                                in.skipValue();
                            }
                        }
                        in.endObject();
                    }
                    in.endArray();
                } else if ("images".equals(name)) {
                    in.beginArray();
                    while (in.hasNext()) {
                        in.beginObject();
                        while (in.hasNext()) {
                            String imageName = in.nextName();
                            if ("image_url".equals(imageName)) {
                                content.imageUrl = in.nextString();
                            } else {
                                in.skipValue();
                            }
                        }
                        in.endObject();
                    }
                    in.endArray();
                } else if ("buttons".equals(name)) {
                    in.beginArray();
                    while (in.hasNext()) {
                        in.beginObject();
                        while (in.hasNext()) {
                            String buttonName = in.nextName();
                            if ("title".equals(buttonName)) {
                                content.buttonText = in.nextString();
                            } else if ("action_url".equals(buttonName)) {
                                content.actionUrl = in.nextString();
                            } else {
                                in.skipValue();
                            }
                        }
                        in.endObject();
                    }
                    in.endArray();
                } else {
                    // Any other top-level key, including a non-array value, is skipped whole.
                    in.skipValue();
                }

            }
            // Consuming the closing brace leaves the reader just past this object, so the
            // enclosing parse can go on with the next token.
            in.endObject();
            return content;
        }
    }

}
