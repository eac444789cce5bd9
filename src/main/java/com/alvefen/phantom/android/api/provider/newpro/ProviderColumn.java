/*
 * Constants that address the common provider: its authority, the MIME types that getType returns,
 * and the path and content URI of the react_app table.
 */
package com.alvefen.phantom.android.api.provider.newpro;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content Provider所用的基本Column
 */
public class ProviderColumn {
    public static final String AUTHORITY = "com.alvefen.phantom.android.common_provider";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/phantom.common.data";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/phantom.common.data";

    /**
     * _ID comes from BaseColumns and is the column that CommonProvider filters on for single-row
     * URIs. APP_ID and the next two constants hold the same strings as DBReactApp.Columns.
     */
    public final static class ReactApp implements BaseColumns {
        public static final String PATH_REACT_APPS = "react_apps";
        public static final Uri REACT_APPS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_REACT_APPS);
        public static final String PATH_REACT_APP = "react_app";
        /**
         * Needs an id appended, such as react_app/5, because the provider's matcher accepts only
         * react_app/# for this path.
         */
        public static final Uri REACT_APP_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_REACT_APP);
        public static final String APP_ID = "app_id";
        public static final String LAST_VERSION = "last_version";
        public static final String JS_FILE_PATH = "js_file_path";
    }

}
