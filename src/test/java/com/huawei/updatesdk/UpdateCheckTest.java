package com.huawei.updatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.updatesdk.download.DownloadInfo;
import com.huawei.updatesdk.download.DownloadTask;
import com.huawei.updatesdk.download.UpdateDispatcher;
import com.huawei.updatesdk.executor.TaskScheduler;
import com.huawei.updatesdk.executor.ThreadPools;
import com.huawei.updatesdk.listener.HubListener;
import com.huawei.updatesdk.listener.ListenerHub;
import com.huawei.updatesdk.provider.HandlerFactory;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.service.otaupdate.QueryResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void waitFor(List<?> results) throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // J1 + J5: the host hands on its context and target package, then starts the check. The default
    // server address is a string resource under a hidden name, so no URL is found; the request fails
    // (code 1, retried) and, both TaskFactory keys being hidden, the reply is no UpgradeResponse: "no update".
    @Test
    public void checkUpdateReportsNoUpdateWithoutServerAddress() throws Exception {
        List<String> results = new ArrayList<>();
        OtaUpdateManager.getInstance().init(app, "x.y", null);
        UpdateDispatcher.setCallback(new QueryResultCallback() {
            @Override
            public void onUpdateFound(UpgradeInfo info) {
                results.add("found");
            }

            @Override
            public void onNoUpdate(int code) {
                results.add("none:" + code);
            }

            @Override
            public void onFailure(int code) {
                results.add("failure:" + code);
            }
        });
        UpdateDispatcher.checkUpdate(true);
        waitFor(results);
        assertEquals(List.of("none:1"), results);
    }

    @Test
    public void handlerFactoryKeepsOneProviderPerKey() {
        assertSame(HandlerFactory.getHandler("a.b"), HandlerFactory.getHandler("a.b"));
        assertNotSame(HandlerFactory.getHandler(""), HandlerFactory.getHandler(""));
    }

    // J2: the download is saved under a hidden file name, i.e. onto the download folder itself, which
    // cannot be opened as a file: the task ends before connecting, with a failed-download status event.
    @Test
    public void downloadStopsAtHiddenFileName() throws Exception {
        OtaUpdateManager.getInstance().init(app, "x.y", null);
        List<Integer> events = new ArrayList<>();
        HubListener listener = (type, data) -> events.add(type);
        ListenerHub.getDispatcher().register(listener);
        DownloadInfo info = new DownloadInfo();
        info.setDownloadUrl("https://127.0.0.1:1/u.apk");
        info.setPackageName("x.y");
        DownloadTask task = new DownloadTask(info);
        task.executeOnExecutor(ThreadPools.cachedPool).get();
        shadowOf(Looper.getMainLooper()).idle();
        ListenerHub.getDispatcher().unregister(listener);
        assertEquals(List.of(1), events);
        assertFalse(TaskScheduler.getRunningTasks().contains(task));
    }
}
