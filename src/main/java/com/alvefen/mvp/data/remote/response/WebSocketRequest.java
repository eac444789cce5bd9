/*
 * Web socket message made of a command and an identifier, both set in the constructor.
 */
package com.alvefen.mvp.data.remote.response;

public class WebSocketRequest {

    public String command;
    public String identifier;

    public WebSocketRequest(String command, String identifier) {
        this.command = command;
        this.identifier = identifier;
    }
}
