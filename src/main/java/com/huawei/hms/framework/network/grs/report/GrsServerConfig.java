/*
 * Mutable settings bean for reaching GRS servers. Every field except the timeout starts as null.
 */
package com.huawei.hms.framework.network.grs.report;

import java.util.List;

/**
 * The GRS server config: server addresses, the path format (one %s for the app name), the path and
 * the overall query timeout in seconds.
 */
public class GrsServerConfig {
    private List<String> serverList;

    /**
     * String.format with "/grs/%s" and the app name "demo" would yield "/grs/demo".
     */
    private String pathFormat;

    private String path;

    /**
     * Defaults to 10 when never set. setQueryTimeout does no range check, so zero or negative
     * values pass through.
     */
    private int queryTimeout = 10;

    public void setServerList(List<String> serverList) {
        this.serverList = serverList;
    }

    public void setPathFormat(String pathFormat) {
        this.pathFormat = pathFormat;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setQueryTimeout(int queryTimeout) {
        this.queryTimeout = queryTimeout;
    }

    public List<String> getServerList() {
        return serverList;
    }

    public String getPathFormat() {
        return pathFormat;
    }

    public String getPath() {
        return path;
    }

    public int getQueryTimeout() {
        return queryTimeout;
    }
}
