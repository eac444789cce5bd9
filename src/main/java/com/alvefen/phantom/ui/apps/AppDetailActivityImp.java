/*
 * Exposes an activity's ApiReactAppService to code that holds only this interface.
 */
package com.alvefen.phantom.ui.apps;

import com.alvefen.phantom.android.api.service.ApiReactAppService;

public interface AppDetailActivityImp {
    ApiReactAppService getHttpService();
}
