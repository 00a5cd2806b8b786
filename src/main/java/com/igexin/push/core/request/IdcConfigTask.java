/*
 * Fetches a configuration over HTTP. On success it Base64-decodes, decrypts, logs, saves and
 * parses the configuration. It then saves the IDC list passed to the constructor and sets the
 * config URL derived from that list. Success sets the last active time to 0, while failures record
 * the current time.
 */
package com.igexin.push.core.request;

import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.core.crypto.CryptoUtil;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.SaveConfigTask;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.action.handler.IdcConfigHelper;
import com.igexin.push.core.jsoncache.PushConfigStore;
import com.igexin.push.http.base.HttpTask;

import org.json.JSONArray;

public final class IdcConfigTask extends HttpTask {

    public static final String EMPTY_STRING = "";

    /**
     * The field is static, so every onSuccess reads the list from the most recently constructed
     * task.
     */
    public static JSONArray idcList = null;

    public IdcConfigTask(String url, JSONArray data) {
        super(url);
        setIdcList(data);
    }

    private static void setIdcList(JSONArray data) {
        idcList = data;
    }

    @Override
    public final void onSuccess(byte[] result) {
        if (result != null) {
            try {
                // The response is decoded from Base64 first and then decrypted.
                byte[] data = CryptoUtil.decrypt(Base64.decode(result, Base64.DEFAULT));
                String res = new String(data);
                AppLog.log(XorStringDecoder.decode("").intern().concat(res));

                ConfigManager configManager = ConfigManager.getInstance();
                // The save is queued, while the parse on the next lines runs right away.
                TaskExecutor.getInstance().addTask(new SaveConfigTask(configManager, res), true, false);

                ConfigParser.parse(res, true);
                PushConfigStore.getInstance().setLastActiveTime(0L);

                ConfigManager idcConfigManager = ConfigManager.getInstance();
                // idcList must be non-null here. A NullPointerException goes to the catch, which
                // records the time and rethrows.
                String idcData = idcList.toString();
                TaskExecutor.getInstance().addTask(new SaveConfigTask(idcConfigManager, idcData), true, false);

                SDKUrlConfig.setIdcConfigUrl(IdcConfigHelper.getConfigUrl(idcList));
            } catch (Exception e) {
                PushConfigStore.getInstance().setLastActiveTime(System.currentTimeMillis());
                // The current time is recorded before the exception propagates, just as in
                // onFailure.
                throw e;
            }
        }
    }

    @Override
    public final void onFailure(Exception e) {
        PushConfigStore.getInstance().setLastActiveTime(System.currentTimeMillis());

        AppLog.log(XorStringDecoder.decode("").intern() + e.toString());
    }

    @Override
    public final int getTaskType() {
        return 0;
    }

}
