/*
 * Registers the app for a push id and reports the resulting RegisterStatus through
 * PlatformMessageSender. performRegister first reuses a cached push id if it still belongs to this
 * device and has not expired. Otherwise it clears the cache and asks the API client to register.
 * If the device id is not yet available, it instead retries up to three times, with growing
 * delays, on a separate executor. Each retry posts message 0 to a main-looper Handler, which calls
 * process() again. A push id returned by the server is cached together with an absolute expiry
 * time in seconds.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.DeviceIdUtils;
import com.meizu.cloud.pushsdk.networking.common.ApiCall;
import com.meizu.cloud.pushsdk.network.error.PushError;
import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorFactory;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.PushIdHelper;
import com.meizu.cloud.pushsdk.platform.api.PushApiClient;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.AdUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterTask extends BasePlatformTask {
    private Handler handler;
    private int retryCount = 0;
    private ScheduledExecutorService executor;

    public RegisterTask(Context context, PushApiClient pushApiClient, ScheduledExecutorService scheduledExecutorService) {
        // Passes null app id and secret to the full constructor, so isValid returns false for a
        // task built this way.
        this(context, null, null, pushApiClient, scheduledExecutorService);
    }

    public RegisterTask(Context context, PushApiClient pushApiClient, ScheduledExecutorService scheduledExecutorService,
                        boolean useInternalRequestProxy) {
        this(context, pushApiClient, scheduledExecutorService);
        this.useInternalRequestProxy = useInternalRequestProxy;
    }

    public RegisterTask(Context context, String appId, String appSecret, PushApiClient pushApiClient,
                        ScheduledExecutorService scheduledExecutorService) {
        super(context, appId, appSecret, pushApiClient, scheduledExecutorService);
        // Retries are scheduled on the factory executor, not on the executor handed to the
        // superclass.
        this.executor = (ScheduledExecutorService) ExecutorFactory.getExecutor();
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only message 0, which scheduleRetry sends, re-runs process(), and it runs on the
                // main thread.
                if (msg.what == 0) {
                    process();
                }
            }
        };
    }


    /**
     * pushId不能为空，并且pushId的开头是设备Id
     * 当前时间需要小于pushId的过期时间
     *
     * @return true：pushId过期； false：pushId不过期
     * deviceId 设备id
     * pushId 推送id
     * expireTime 过期时间，单位为s
     */
    private boolean isTokenExpired(String deviceId, String pushId, int expireTime) {
        // Any one of these checks fails the token: an empty value, a push id that does not start
        // with the device id, or a current time in seconds past expireTime.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(pushId)) {
            return true;
        }

        if (!pushId.startsWith(deviceId)) {
            return true;
        }
        if (System.currentTimeMillis()/1000 > expireTime) {
            return true;
        }
        return false;
    }

    /**
     * 延迟调用注册接口
     *
     * @param delay s
     */
    protected void scheduleRetry(long delay) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // Asks for the device id again before posting the message, so that the next
                // performRegister can read it.
                DeviceIdUtils.getDeviceId(context);
                handler.sendEmptyMessage(0);
            }
        }, delay, TimeUnit.SECONDS);
    }

    @Override
    public void handleStatus(BasicPushStatus status) {
        sendStatus((RegisterStatus) status);
    }

    public void sendStatus(RegisterStatus status) {
        // Sends to the task's packageName, or to the context's own package when that is empty.
        PlatformMessageSender.sendRegisterStatus(context, !TextUtils.isEmpty(packageName) ? packageName : context.getPackageName(), status);
    }

    @Override
    public boolean isValid() {
        String log = XorStringDecoder.decode("").intern() + MzSystemUtils.isBrandMeizu(context);
        DebugLogger.e(XorStringDecoder.decode("").intern(), log);
        // Valid only when both appId and appSecret are non-empty.
        return TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) ? false : true;
    }

    /**
     * 判断缓存的 token 是否无效
     * @param pushId
     * @param expireTime
     * @return true: 缓存无效，false: 缓存有效
     */
    protected boolean isCacheInvalid(String pushId, int expireTime) {
        String deviceId = DeviceIdUtils.getDeviceId(context);
        boolean isInvalid = isTokenExpired(deviceId, pushId, expireTime);
        if (isInvalid) {
            // If the raw cached id fails the check, its converted form is checked too. The cache
            // counts as valid if either form passes.
            String uc_pushid = PushIdHelper.convertPushId(pushId);
            isInvalid = isTokenExpired(deviceId, uc_pushid, expireTime);
        }
        return isInvalid;
    }

    protected RegisterStatus buildInvalidStatus() {
        RegisterStatus registerStatus = new RegisterStatus();
        registerStatus.setCode(XorStringDecoder.decode("").intern());
        if (TextUtils.isEmpty(appId)) {
            registerStatus.setMessage(XorStringDecoder.decode("").intern());
        } else {
            // With both credentials present, the status keeps only its code and gets no message.
            if (!TextUtils.isEmpty(appSecret)) {
                return registerStatus;
            }

            registerStatus.setMessage(XorStringDecoder.decode("").intern());
        }

        return registerStatus;
    }

    @Override
    protected BasicPushStatus buildStatus() {
        return buildInvalidStatus();
    }

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra(XorStringDecoder.decode("").intern(), appId);
        intent.putExtra(XorStringDecoder.decode("").intern(), appSecret);
        intent.putExtra(XorStringDecoder.decode("").intern(), context.getPackageName());
        intent.putExtra(XorStringDecoder.decode("").intern(), getType());
        return intent;
    }
    @Override
    public BasicPushStatus execute() {
        return performRegister();
    }

    @Override
    protected BasicPushStatus buildFailStatus() {
        return buildDefaultStatus();
    }

    @Override
    protected int getType() {
        return 2;
    }

    protected RegisterStatus buildDefaultStatus() {
        return null;
    }

    public RegisterStatus performRegister() {
        RegisterStatus registerStatus = new RegisterStatus();
        String pushId = AdUtils.getPushId(context,packageName);
        int expireTime = AdUtils.getExpireTime(context,packageName);
        // 判断缓存的 推送Id 是否有效
        boolean isCacheValid = !isCacheInvalid(pushId, expireTime);
        // Remaining lifetime is derived from the stored absolute expiry. For example, a stored
        // 1,003,600 read at 1,001,000 seconds gives 2,600.
        if (isCacheValid) {
            registerStatus.setCode(XorStringDecoder.decode("").intern());
            registerStatus.setMessage(XorStringDecoder.decode("").intern());
            registerStatus.setPushId(pushId);
            registerStatus.setExpireTime((int)(expireTime- (System.currentTimeMillis()) / 1000));
        } else {
            // An invalid cache is blanked before registering, so a failed attempt leaves no stale
            // id behind.
            AdUtils.setPushId(context, "",packageName);
            String deviceId = DeviceIdUtils.getDeviceId(context);
            // With no device id, attempts 0, 1 and 2 wait 0, 10 and 20 seconds. On the fourth call
            // the counter is 3, so the request goes ahead with the empty device id.
            if (TextUtils.isEmpty(deviceId)
                    && retryCount < 3) {
                DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + retryCount * 10
                        + XorStringDecoder.decode("").intern());
                scheduleRetry(retryCount * 10);
                retryCount++;
                registerStatus.setCode(XorStringDecoder.decode("").intern());
                registerStatus.setMessage(XorStringDecoder.decode("").intern());
            } else {
                // Resets the counter so that a later registration gets its own three retries.
                retryCount = 0;
                //获取推送ID
                ApiCall call = this.pushApiClient.register(appId, appSecret, deviceId);
                if (call.isSuccessful()) {
                    registerStatus = new RegisterStatus((String) call.getResult());
                    DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + registerStatus);
                    // Only a non-empty push id is cached. Its relative expireTime is stored as now
                    // plus that value, for example 1,000,000 + 3,600 = 1,003,600.
                    if (!TextUtils.isEmpty(registerStatus.getPushId())) {
                        AdUtils.setPushId(context, registerStatus.getPushId(), packageName);
                        AdUtils.setExpireTime(context, (int) (System.currentTimeMillis() / 1000 + registerStatus.getExpireTime()), packageName);
                    }
                } else {
                    PushError pushError = call.getError();
                    // The raw response is logged only when it exists. The error code and message
                    // are copied into the status in every case.
                    if (pushError.getResponse() != null) {
                        DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + pushError.getErrorCode()
                                + XorStringDecoder.decode("").intern() + pushError.getResponse());
                    }
                    registerStatus.setCode(pushError.getErrorCode() + "");
                    registerStatus.setMessage(pushError.getErrorMessage());
                    DebugLogger.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + registerStatus);
                }
            }
        }
        return registerStatus;
    }
}
