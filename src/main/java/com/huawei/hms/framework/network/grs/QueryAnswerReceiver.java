/*
 * deliverAnswer calls onNoAnswer for a null response and onAnswer otherwise.
 */
package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.request.GrsHttpResponse;

/**
 * Receiver of the answer of an asynchronous query.
 */
public interface QueryAnswerReceiver {
    void onNoAnswer();

    void onAnswer(GrsHttpResponse response);
}
