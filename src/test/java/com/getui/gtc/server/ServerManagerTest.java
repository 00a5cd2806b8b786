/*
 * Checks server failover for one type. The built-in list is loaded and then applied, and each
 * reported failure moves on to the next server. A failure at the last server returns false and
 * starts again at the first, and a confirmed server becomes the current one. ServerManager keeps
 * all of this as static state, so the two setup calls must run before any lookup.
 */
package com.getui.gtc.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ServerManagerTest {

    @Test
    public void failoverWalksTheListOnceAndConfirmedServerComesFirst() {
        ServerManager.addBuildInServerMap(Collections.singletonMap("t", Arrays.asList("s1", "s2", "s3")));
        ServerManager.updateConfigServerMap();
        assertEquals("s1", ServerManager.getServer("t"));
        assertTrue(ServerManager.switchServer("t", "s1"));
        // a failure already moved past counts once
        assertTrue(ServerManager.switchServer("t", "s1"));
        assertEquals("s2", ServerManager.getServer("t"));
        assertTrue(ServerManager.switchServer("t", "s2"));
        assertFalse(ServerManager.switchServer("t", "s3"));
        assertEquals("s1", ServerManager.getServer("t"));
        ServerManager.confirmServer("t", "s3");
        assertEquals("s3", ServerManager.getServer("t"));
        assertFalse(ServerManager.switchServer("unknown", "x"));
    }
}
