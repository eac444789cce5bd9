/*
 * A success flag plus an ordered array of time flow strings.
 */
package com.alvefen.phantom.models;

public class TimeFlows {

    public boolean success;

    public String[] timeflowsQueue;

}
