/*
 * Request body pairing a task string with a list of stream identifiers, serialised as "task" and
 * "streams"; the list is stored as given, not copied.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StreamTaskRequest implements Serializable{

    @SerializedName("task")
    private String task = null;

    @SerializedName("streams")
    private List<String> streams = null;

    public StreamTaskRequest(String task, List<String> streams) {
        this.task = task;
        this.streams = streams;
    }
}
