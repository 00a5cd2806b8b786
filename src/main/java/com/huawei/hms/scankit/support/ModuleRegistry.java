/*
 * Enum singleton holding one ModuleLogger. register replaces any earlier one, and LoggerProvider
 * reads it.
 */
package com.huawei.hms.scankit.support;

/**
 * Holds the module logger that the report builder made.
 */
public enum ModuleRegistry {
    INSTANCE;

    /**
     * Package-private, and null until register runs.
     */
    ModuleLogger logger;

    public void register(ModuleLogger moduleLogger) {
        this.logger = moduleLogger;
    }
}
