package com.igexin.base.core.task.api;

// Marker of an outgoing or decoded message.
public interface Sendable {
}
