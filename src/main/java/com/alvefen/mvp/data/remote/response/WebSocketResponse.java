/*
 * Parcelable web socket message with an identifier, a type and a nested Message holding a state,
 * an id and text. Each class writes fields to a Parcel and reads them back in its Parcel
 * constructor. The read order must match the write order, or values land in the wrong fields.
 */
package com.alvefen.mvp.data.remote.response;

import android.os.Parcel;
import android.os.Parcelable;

public class WebSocketResponse implements Parcelable {

    public String identifier;
    public String type;

    public Message message;

    public static class Message implements Parcelable {

        public int state;
        public int id;
        public String message;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is id, message, state, which differs from the declaration order; the
            // Parcel constructor follows this same order.
            dest.writeInt(this.id);
            dest.writeString(this.message);
            dest.writeInt(this.state);
        }

        public Message() {
        }

        protected Message(Parcel in) {
            this.id = in.readInt();
            this.message = in.readString();
            this.state = in.readInt();
        }

        /**
         * CREATOR is the static field Android looks up to rebuild a Message from a Parcel.
         */
        public static final Creator<Message> CREATOR = new Creator<Message>() {
            @Override
            public Message createFromParcel(Parcel source) {
                return new Message(source);
            }

            @Override
            public Message[] newArray(int size) {
                return new Message[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
    }

    public WebSocketResponse() {
    }

    protected WebSocketResponse(Parcel in) {
        this.identifier = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<WebSocketResponse> CREATOR = new Creator<WebSocketResponse>() {
        @Override
        public WebSocketResponse createFromParcel(Parcel source) {
            return new WebSocketResponse(source);
        }

        @Override
        public WebSocketResponse[] newArray(int size) {
            return new WebSocketResponse[size];
        }
    };
}
