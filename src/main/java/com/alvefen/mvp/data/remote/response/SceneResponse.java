/*
 * Response with its own success flag, an untyped error value and a Scene.
 */
package com.alvefen.mvp.data.remote.response;

import com.alvefen.mvp.data.db.model.Scene;

public class SceneResponse {

    public boolean success;
    public Object error;
    public Scene scenario;
}
