/*
 * Base for request parts that carry a source-info text, empty by default, and that implement
 * JsonConvertible.
 */
package com.huawei.hms.scankit.support;

/**
 * A part of an upload request that describes its source.
 */
public abstract class BaseResult implements JsonConvertible {

    public String baseInfo = "";
}
