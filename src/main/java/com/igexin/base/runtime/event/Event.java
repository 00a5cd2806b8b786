/*
 * An empty base type for events; ConnectEvent extends it.
 */
package com.igexin.base.runtime.event;

public class Event {
}
