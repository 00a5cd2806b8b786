/*
 * Completes a profile task from the push service response: an error code of zero completes it with
 * a null result, and any other code fails it with an ApiException. Either way, the exit is then
 * reported through PushBiUtil.
 */
package com.huawei.hms.push.task;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.utils.PushBiUtil;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

public class ProfileTask extends BaseVoidTask {
    public ProfileTask(String serviceTag, String action, String subjectId) {
        super(serviceTag, action, subjectId);
    }

    @Override
    public void doExecute(final PushClient push, ResponseErrorCode code, String responseBody,
        TaskCompletionSource<Void> taskSource) {
        String tag = XorStringDecoder.decode("").intern();
        // check the error code
        if (code.getErrorCode() == 0) {
            HMSLog.i(tag, XorStringDecoder.decode("").intern());
            taskSource.setResult(null);
        } else {
            HMSLog.e(tag, XorStringDecoder.decode("").intern() + code.getErrorCode());
            // A known code uses its predefined exception. ERROR_UNKNOWN falls back to a Status
            // built from the raw code and reason, so the caller still sees the original values.
            ErrorEnum error = ErrorEnum.fromCode(code.getErrorCode());
            if (error != ErrorEnum.ERROR_UNKNOWN) {
                taskSource.setException(error.toApiException());
            } else {
                ApiException exception = new ApiException(new Status(code.getErrorCode(), code.getErrorReason()));
                taskSource.setException(exception);
            }
        }
        // Runs after both branches, so success and failure are reported alike.
        PushBiUtil.reportExit(push.getContext(), getUri(), code);
    }

    @Override
    public int getMinApkVersion() {
        // Minimum APK version this request declares.
        return 50004300;
    }

    @Override
    public int getApiLevel() {
        return 2;
    }
}
