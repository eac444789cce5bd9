/*
 * Holds a camera list result: a count, the Camera entries and a request id.
 */
package com.alvefen.phantom.ui.fenvavel;

import java.util.List;

public class CameraList {

    public int count;
    public List<Camera> list;

    public String request_id;
}
