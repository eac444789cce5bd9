/*
 * Response that carries one integer count field and nothing else.
 */
package com.alvefen.phantom.android.api.service.model;

public class ApiUnreadSuggestionCount {

    public int count;
}
