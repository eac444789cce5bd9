/*
 * Data holder for a linkage scenario with an icon, id, order and the inherited name; modelData
 * builds one with only the name set.
 */
package com.alvefen.phantom.ui.scenario;

public class LinkageScenario extends NameLike {

    public int icon;
    public int id;
    public int order;

    public static LinkageScenario modelData(String name) {
        LinkageScenario scenario = new LinkageScenario();
        scenario.name = name;
        return scenario;
    }

}
