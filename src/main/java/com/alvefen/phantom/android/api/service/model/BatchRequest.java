/*
 * Builds a batch by chaining calls. newOp appends an Op that keeps a link back to its request,
 * each Op setter returns that Op, and build() returns the request so the next op can be added. The
 * parcel form writes sequential, then the op count, then each op's method name, url, header bundle
 * and param bundle. The Parcel constructor reads them back in the same order and calls newOp, so
 * each rebuilt op links back to the new request. A null method or a null map is written as null
 * and read back as null.
 */
package com.alvefen.phantom.android.api.service.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The body of POST /batchapi: several API calls sent as one request, answered in the same order
 * (see {@link BatchResult}). Serialized by Gson as {"ops":[{"method","url","headers","params"}],
 * "sequential":true}.
 * <pre>
 * request.newOp().url("/api/bulbs.json").method(BatchRequest.Method.GET).build()
 *        .newOp().url(...)...build();
 * </pre>
 */
public class BatchRequest implements Parcelable {

    public enum Method {
        GET, POST, PUT, DELETE
    }

    public List<Op> ops = new ArrayList<>();
    /**
     * Default sent to the server unless a caller changes it.
     */
    public boolean sequential = true;

    public BatchRequest() {
    }

    public boolean isEmpty() {
        return ops.isEmpty();
    }

    /**
     * Adds a call to the batch; its {@link Op#build()} returns this request for the next call.
     */
    public Op newOp() {
        Op op = new Op(this);
        ops.add(op);
        return op;
    }

    public static class Op {
        /**
         * An op whose method() is never called goes out as GET.
         */
        public Method method = Method.GET;
        public String url;
        public Map<String, String> headers;
        public Map<String, String> params;

        /**
         * transient makes Gson skip this field; without it, serializing would loop from request to
         * ops to op to request.
         */
        private transient BatchRequest request;

        Op(BatchRequest request) {
            this.request = request;
        }

        public Op url(String url) {
            this.url = url;
            return this;
        }

        public Op method(Method method) {
            this.method = method;
            return this;
        }

        public Op headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Op params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public BatchRequest build() {
            return request;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sequential ? 1 : 0);
        dest.writeInt(ops.size());
        for (Op op : ops) {
            // The enum travels by name and Method.valueOf restores it on read; a name that is not
            // in Method would throw IllegalArgumentException there.
            dest.writeString(op.method == null ? null : op.method.name());
            dest.writeString(op.url);
            // A null map becomes a null bundle, which readBundle gives back as null, so an op
            // without headers or params still has none after the round trip.
            dest.writeBundle(toBundle(op.headers));
            dest.writeBundle(toBundle(op.params));
        }
    }

    protected BatchRequest(Parcel in) {
        sequential = in.readInt() != 0;
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // newOp both creates the op with its link back to this request and appends it, so the
            // ops keep the order in which they were written.
            Op op = newOp();
            String method = in.readString();
            op.method = method == null ? null : Method.valueOf(method);
            op.url = in.readString();
            op.headers = fromBundle(in.readBundle(getClass().getClassLoader()));
            op.params = fromBundle(in.readBundle(getClass().getClassLoader()));
        }
    }

    private static Bundle toBundle(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    private static Map<String, String> fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // The rebuilt map is a HashMap, so the original map's type and key order are not kept
        // across the parcel.
        Map<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.getString(key));
        }
        return map;
    }

    public static final Creator<BatchRequest> CREATOR = new Creator<BatchRequest>() {
        @Override
        public BatchRequest createFromParcel(Parcel source) {
            return new BatchRequest(source);
        }

        @Override
        public BatchRequest[] newArray(int size) {
            return new BatchRequest[size];
        }
    };
}
