package com.alvefen.phantom.android.api.service.model.response;

import com.alvefen.phantom.models.newmodels.Ufo;

/**
 * Reply body holding one UFO sensor.
 */
public class ApiUfo extends Response {
    public Ufo infrared_sendor;
}
