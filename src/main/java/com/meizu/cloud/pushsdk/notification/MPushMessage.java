package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.Map;

/**
 * An old-format push message, handed over as a Serializable extra.
 */
public class MPushMessage implements Serializable {
    private final String taskId;
    private final String title;
    private final String content;
    private final Map<String, String> params;

    public MPushMessage(String taskId, String title, String content, Map<String, String> params) {
        this.taskId = taskId;
        this.title = title;
        this.content = content;
        this.params = params;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
