package com.alvefen.mvp.data.db.model;

import java.util.List;

/**
 * A scene panel: the bulbs and curtains its device keys switch, and the scenes its scene keys
 * apply, in key order.
 */
public class Snp {

    public Long id;
    public String device_identifier;
    public String name;

    public List<Device> bulbs;
    public List<Device> curtains;
    public List<Scene> scenarios;
}
