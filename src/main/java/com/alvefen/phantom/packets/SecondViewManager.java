package com.alvefen.phantom.packets;

/** A plain native view the React apps place as "SecondView" (the same plain view as FirstViewManager's). */
public class SecondViewManager extends FirstViewManager {

    @Override
    public String getName() {
        return "SecondView";
    }
}
