/*
 * Mutable holder for an int video upload duration and an alert text string, with accessor names
 * that mirror the snake_case field names.
 */
package com.norrenia.core.common.model;

public class PaiKeConfig {
    private int video_upload_duration;
    private String activity_alert_text;

    public int getVideo_upload_duration() {
        return video_upload_duration;
    }

    public void setVideo_upload_duration(int video_upload_duration) {
        this.video_upload_duration = video_upload_duration;
    }

    public String getActivity_alert_text() {
        return activity_alert_text;
    }

    public void setActivity_alert_text(String activity_alert_text) {
        this.activity_alert_text = activity_alert_text;
    }
}
