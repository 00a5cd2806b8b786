/*
 * One shared instance whose createLogger returns the ModuleLogger currently held by
 * ModuleRegistry. That is null before register has run; no logger is built here.
 */
package com.huawei.hms.scankit.support;

/**
 * Hands out the registered module logger.
 */
public final class LoggerProvider {

    public static final LoggerProvider instance = new LoggerProvider();

    private LoggerProvider() {
    }

    public ModuleLogger createLogger() {
        return ModuleRegistry.INSTANCE.logger;
    }
}
