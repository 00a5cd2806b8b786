package com.huawei.hms.scankit.support;

/**
 * A task of the reporting's executors.
 */
public interface Job extends Runnable {
}
