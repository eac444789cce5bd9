/*
 * Response carrying one TimerScene as alarm and a list of them as alarms.
 */
package com.alvefen.mvp.data.remote.response;

import com.alvefen.mvp.data.db.model.TimerScene;

import java.util.List;

public class TimerSceneResponse extends BaseResponse {

    public TimerScene alarm;

    public List<TimerScene> alarms;
}
