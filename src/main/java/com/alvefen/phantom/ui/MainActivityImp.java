/*
 * Declares a single accessor that an implementing class uses to hand out its ApiService.
 */
package com.alvefen.phantom.ui;

import com.alvefen.phantom.android.api.service.ApiService;

public interface MainActivityImp {


    ApiService getHttpService();
}
