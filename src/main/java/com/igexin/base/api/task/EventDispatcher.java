/*
 * Holds pending TaskEvents in arrival order under the instance lock. When not paused, next takes
 * them first in, first out; when paused, only FlaggedMessage events can leave and the rest wait
 * for resume. isIdle mirrors next: it is true exactly when next would return null.
 */
package com.igexin.base.api.task;

import com.igexin.base.api.task.event.TaskEvent;
import com.igexin.push.packet.FlaggedMessage;

import java.util.Iterator;
import java.util.LinkedList;

// Pending events; while paused only a FlaggedMessage is handed on (it resumes the rest).
final class EventDispatcher {
    private final LinkedList<TaskEvent> events = new LinkedList<>();
    private boolean paused;

    synchronized boolean isIdle() {
        if (!this.paused) {
            return this.events.isEmpty();
        }
        for (TaskEvent event : this.events) {
            if (event instanceof FlaggedMessage) {
                return false;
            }
        }
        return true;
    }

    synchronized TaskEvent next() {
        if (!this.paused) {
            return this.events.poll();
        }
        // Removes only the first FlaggedMessage in line, so later flagged messages and all other
        // events keep their order.
        Iterator<TaskEvent> iterator = this.events.iterator();
        while (iterator.hasNext()) {
            TaskEvent event = iterator.next();
            if (event instanceof FlaggedMessage) {
                iterator.remove();
                return event;
            }
        }
        return null;
    }

    synchronized void add(TaskEvent event) {
        this.events.add(event);
    }

    synchronized void pause() {
        this.paused = true;
    }

    synchronized void resume() {
        this.paused = false;
    }
}
