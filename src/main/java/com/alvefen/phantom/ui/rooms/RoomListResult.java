package com.alvefen.phantom.ui.rooms;

import com.alvefen.phantom.android.api.service.model.response.Response;

import java.util.List;

/** The cloud's answer to a room list request: the success flag and the rooms. */
public class RoomListResult extends Response {
    public List<Room> rooms;
}
