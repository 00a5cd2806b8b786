package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.Job;

/**
 * A reporting task under the name that the p side uses; it is a Job.
 */
public interface ReportJob extends Job {
}
