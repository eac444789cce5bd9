package com.alvefen.phantom.models.newmodels;

import com.alvefen.phantom.android.api.model.SecurityPattern;

import java.util.List;

/**
 * An infrared presence ("UFO") sensor: its recent logs by day, its active/calm scenes, sensitivity
 * (0 high, 1 low) and delay level (0..2).
 */
public class Ufo {
    public long id;
    public String name;
    public String device_identifier;
    public String connectivity;
    public List<UfoRecentLog> recent_logs;
    public List<SecurityPattern> security_patterns;
    public List<ScenarioType> scenarios;
    public int sensitivity;
    public int delayed_time;
}
