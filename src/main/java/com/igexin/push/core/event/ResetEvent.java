package com.igexin.push.core.event;

// Event kind that pauses the event dispatch until a FlaggedMessage arrives.
public final class ResetEvent {
}
