package com.alvefen.mvp.server.event;

/**
 * Posted on the EventBus when the user switches on the development mode.
 */
public class DevelopmentModeEvent {
}
