/*
 * Marks the shared CoreState session invalid on logout through one shared instance; nothing here
 * sets it valid again.
 */
package com.igexin.push.core;

// Session bookkeeping: a logout makes the session invalid until the next token.
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public final void onLoggedOut() {
        CoreState.sessionValid = false;
    }
}
