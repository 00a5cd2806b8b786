/*
 * Checks that ProfileTask completes its task according to the answer's code. Code 0 finishes with
 * no exception, while the other code tested fails the task with an ApiException carrying that
 * code.
 */
package com.huawei.hms.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTaskTest {
    @Test
    public void answerCodeCompletesTheTaskWithResultOrApiException() {
        PushClient client = new PushClient(RuntimeEnvironment.getApplication());
        ProfileTask task = new ProfileTask("push.profile", "tid", "subject");

        TaskCompletionSource<Void> ok = new TaskCompletionSource<>();
        // An empty body with code 0 is enough to complete the task.
        task.doExecute(client, new ResponseErrorCode(0, ""), "", ok);
        assertTrue(ok.getTask().isComplete());
        assertNull(ok.getTask().getException());

        TaskCompletionSource<Void> failed = new TaskCompletionSource<>();
        task.doExecute(client, new ResponseErrorCode(907122, "denied"), "", failed);
        // The failure's status code is the answer's code, 907122.
        assertEquals(907122, ((ApiException) failed.getTask().getException()).getStatusCode());
    }
}
