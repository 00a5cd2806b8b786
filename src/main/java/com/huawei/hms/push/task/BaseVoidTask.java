/*
 * Abstract base for push calls to HMS Core whose Task carries no value. It fixes the API uri and
 * the transaction and subject ids at construction. Subclasses define how HMS Core's answer
 * completes the TaskCompletionSource, and which minimum APK version and API level the call needs.
 */
package com.huawei.hms.push.task;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.internal.ResponseErrorCode;

/**
 * A push call to HMS Core whose task gives no value: the API uri it calls, the transaction and
 * subject ids, and the completion of its task from HMS Core's answer.
 */
public abstract class BaseVoidTask {
    private final String uri;

    private final String transactionId;

    private final String subjectId;

    public BaseVoidTask(String uri, String transactionId, String subjectId) {
        this.uri = uri;
        this.transactionId = transactionId;
        this.subjectId = subjectId;
    }

    /**
     * Given the client, HMS Core's error code and the response body, a subclass completes
     * taskSource with a result or an exception. A source left uncompleted leaves its Task pending.
     */
    public abstract void doExecute(PushClient client, ResponseErrorCode code, String responseBody,
        TaskCompletionSource<Void> taskSource);

    public abstract int getMinApkVersion();

    public abstract int getApiLevel();

    public String getUri() {
        return uri;
    }
}
