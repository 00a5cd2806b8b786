/*
 * Requests travel to and from the push service as Bundles. fillMessage and fillIntent write the
 * subclass fields, then the package name and command type. readMessage restores the package name,
 * then lets the subclass read its own keys. Each subclass constructor fixes the command type, and
 * CommandHandlerFactory uses that stored type to choose the class.
 */
package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.XorStringDecoder;

/**
 * Base of every request exchanged with the push service: the command type, the package,
 * and the fields that each subclass writes and reads.
 */
public abstract class PushRequest {
    private final int commandType;
    private String packageName;

    public PushRequest(int commandType) {
        this.commandType = commandType;
    }

    protected abstract void write(PushMessage message);

    protected abstract void read(PushMessage message);

    public final int getCommandType() {
        return this.commandType;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    // Requests below 2000 are messages; app commands start at 2000.
    public final boolean isMessage() {
        // For example, type 4 (NotificationCommand) is a message and type 2012 (TagListCommand) is
        // not.
        return this.commandType < 2000;
    }

    public final void fillMessage(PushMessage message) {
        // Subclass fields are written first, so the packageName and commandType keys always end up
        // holding the base values.
        write(message);
        message.putString("packageName", this.packageName);
        message.putInt("commandType", this.commandType);
    }

    public final void readMessage(PushMessage message) {
        // commandType is not read back; the constructor has already set it.
        this.packageName = message.getString("packageName");
        read(message);
    }

    public final void fillIntent(Intent intent) {
        // A fresh Bundle is filled, then its entries are copied into the intent's extras.
        PushMessage message = new PushMessage(this.packageName, intent.getPackage(), new Bundle());
        fillMessage(message);
        intent.putExtras(message.getData());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + XorStringDecoder.decode("").intern() + this.commandType;
    }
}
