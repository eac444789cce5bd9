package com.alvefen.mvp.server.event;

/**
 * Posted on the EventBus when a device got a new name.
 */
public class DeviceNameChangedEvent {

    public final String identifier;
    public final String name;

    public DeviceNameChangedEvent(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }
}
