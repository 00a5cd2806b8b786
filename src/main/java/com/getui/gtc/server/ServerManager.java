/*
 * Static tables, all guarded by the class lock. Lists given to addBuildInServerMap become working
 * lists only when updateConfigServerMap runs, which also resets every key to index 0. getServer
 * returns the entry at the current index, switchServer moves past a failed entry, and
 * confirmServer moves a working server to the front.
 */
package com.getui.gtc.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server lists by key, with the server in use and failover to the next one.
 */
public final class ServerManager {
    private static final Map<String, List<String>> buildInServers = new HashMap<>();
    private static final Map<String, List<String>> servers = new HashMap<>();
    private static final Map<String, Integer> current = new HashMap<>();

    private ServerManager() {
    }

    public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
        buildInServers.putAll(map);
    }

    public static synchronized void updateConfigServerMap() {
        for (Map.Entry<String, List<String>> entry : buildInServers.entrySet()) {
            // Copied, so the reordering done by confirmServer never touches the built-in lists.
            servers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            current.put(entry.getKey(), 0);
        }
    }

    public static synchronized String getServer(String key) {
        // Null until updateConfigServerMap has run for this key.
        List<String> list = servers.get(key);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Integer index = current.get(key);
        return list.get(index == null ? 0 : index);
    }

    // Moves past a failed server; false once every server of the key was tried (the first one is then in use again)
    public static synchronized boolean switchServer(String key, String failedServer) {
        List<String> list = servers.get(key);
        if (list == null || list.isEmpty()) {
            return false;
        }
        int index = current.containsKey(key) ? current.get(key) : 0;
        // A failure reported for a server that is no longer current is ignored, so a late report
        // about an older server doesn't skip the one now in use.
        if (!list.get(index).equals(failedServer)) {
            return true;
        }
        if (index + 1 < list.size()) {
            current.put(key, index + 1);
            return true;
        }
        // Example with [a, b]: failing a moves to b and returns true; failing b then wraps to
        // index 0 and returns false.
        current.put(key, 0);
        return false;
    }

    public static synchronized void confirmServer(String key, String server) {
        List<String> list = servers.get(key);
        // indexOf > 0 skips a server that is absent (-1) or already first (0). Example: confirming
        // c in [a, b, c] gives [c, a, b] with index 0.
        if (list != null && list.indexOf(server) > 0) {
            list.remove(server);
            list.add(0, server);
            current.put(key, 0);
        }
    }
}
