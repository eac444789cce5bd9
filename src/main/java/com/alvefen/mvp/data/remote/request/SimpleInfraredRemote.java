/*
 * Request body carrying a single on_off flag.
 */
package com.alvefen.mvp.data.remote.request;

public class SimpleInfraredRemote {

    public boolean on_off;

    public SimpleInfraredRemote(boolean on_off) {
        this.on_off = on_off;
    }
}
