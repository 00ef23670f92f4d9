package com.pelrinex.gs5001.bean;

/**
 * One row of the history list: the record's id and name, its start time and its duration, both
 * already formatted for display.
 */
public class AttentionEnty {
    private String id;
    private String name;
    private String time;//开始时间
    private String duration;//时长

    public AttentionEnty(String id, String name, String time, String duration) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getDuration() {
        return duration;
    }
}
