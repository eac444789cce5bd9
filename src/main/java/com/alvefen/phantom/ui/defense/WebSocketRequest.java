/*
 * Plain holder pairing a command string with an identifier, both given to the constructor.
 */
package com.alvefen.phantom.ui.defense;

public class WebSocketRequest {
    public String command;
    public String identifier;

    public WebSocketRequest(String command, String identifier) {
        this.command = command;
        this.identifier = identifier;
    }
}
