/*
 * Request body for applying a scene, where origin starts at 1 in every new instance.
 */
package com.alvefen.mvp.data.remote.request;

public class ApplySceneRequest {

    public int origin = 1;

}
