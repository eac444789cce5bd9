/*
 * Holds a result flag, an error text, two lists of scenes and a single scene as public fields,
 * with no logic.
 */
package com.alvefen.phantom.ui.scenario;

import java.util.List;

public class ScenarioResponse {

    public boolean success;
    public String error;
    public List<Scene> linkage_list;
    public List<Scene> execute_list;
    public Scene scene;

}
