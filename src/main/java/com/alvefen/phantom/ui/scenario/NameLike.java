package com.alvefen.phantom.ui.scenario;

/** Base of the scene parts that are shown by name (linkage scenes, conditions, tasks). */
public class NameLike {
    public String name;
}
