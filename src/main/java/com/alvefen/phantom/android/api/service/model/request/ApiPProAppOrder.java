/*
 * Carries the positions string that orders apps on the desktop.
 */
package com.alvefen.phantom.android.api.service.model.request;

public class ApiPProAppOrder {
    /**
     * 在桌面上的显示顺序
     * 根据存储的app的id的顺序进行存储
     */
    public String positions;

    public ApiPProAppOrder(String positions) {
        this.positions = positions;
    }
}
