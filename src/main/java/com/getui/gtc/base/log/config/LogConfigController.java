/*
 * Decides whether log lines pass, and forwards them to a wrapped formatter, based on Properties
 * files the app may ship or place on the device. The constructor stores the application context
 * and the wrapped formatter, then calls load. load reads a boolean flag under the current key from
 * an assets file and from three file-system locations. After that, isLoggable checks only the
 * cached flags and the level's mode bits, and log strips those bits before formatting. Calling
 * load again with another key rereads every source.
 */
package com.getui.gtc.base.log.config;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.format.Formatters;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 描述：根据 assets、sdcard、external、internal 中的配置文件控制是否打印日志。<br>
 */
public final class LogConfigController implements ILogController {

    private Context context;
    /**
     * Lookup key that the constructor passes to load; load overwrites it with whatever key it
     * receives.
     */
    private String key = XorStringDecoder.decode("").intern();
    /**
     * Set only from the assets config file.
     */
    private boolean assetsEnabled;
    /**
     * Set from the sdcard file, then ORed with the external and internal files-dir files, so any
     * of those three can turn logging on.
     */
    private boolean sdcardEnabled;

    private ILogFormatter formatter;

    public LogConfigController(Context context, ILogFormatter formatter) {
        this.context = context.getApplicationContext();
        this.formatter = Formatters.wrap(formatter);

        // Flags are loaded here so isLoggable answers from its first call.
        load(key);
    }

    /**
     * 获取日志打印配置
     *
     * @param key 访问 key
     */
    public final void load(String key) {
        String filePath = XorStringDecoder.decode("").intern();
        String propertyName = XorStringDecoder.decode("").intern();
        String configName = XorStringDecoder.decode("").intern();

        // Stored before reading so each source below looks up the new key.
        this.key = key;

        InputStream inputStream = null;
        // assets 打印配置
        try {
            inputStream = context.getAssets().open(context.getPackageName() + configName);
            Properties properties = new Properties();
            properties.load(inputStream);
            // A missing key yields propertyName as the default, and parseBoolean treats anything
            // other than "true" (any case) as false. Any failure to open or parse leaves
            // assetsEnabled at its earlier value.
            this.assetsEnabled = Boolean.parseBoolean(properties.getProperty(this.key, propertyName));
        } catch (Throwable e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }

        // sd 卡打印配置
        try {
            // This uses plain assignment, unlike the two later blocks, so this file sets the base
            // value that the external and internal files can only switch on.
            inputStream = new FileInputStream(
                    new File(GtcProvider.getSdcardPath() + XorStringDecoder.decode("").intern(), context.getPackageName() + configName));
            Properties properties = new Properties();
            properties.load(inputStream);
            this.sdcardEnabled = Boolean.parseBoolean(properties.getProperty(this.key, propertyName));
        } catch (Throwable e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }

        // 外部局部打印配置
        try {
            // getExternalFilesDir may return null; the resulting exception is swallowed by the
            // catch, and this source is skipped.
            inputStream = new FileInputStream(context.getExternalFilesDir(null).getAbsolutePath() + filePath + context.getPackageName() + configName);
            Properties properties = new Properties();
            properties.load(inputStream);
            this.sdcardEnabled = this.sdcardEnabled || Boolean.parseBoolean(properties.getProperty(this.key, propertyName));
        } catch (Throwable e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }

        // 内部局部打印配置
        try {
            inputStream = new FileInputStream(context.getFilesDir().getAbsolutePath() + filePath + context.getPackageName() + configName);
            Properties properties = new Properties();
            properties.load(inputStream);
            this.sdcardEnabled = this.sdcardEnabled || Boolean.parseBoolean(properties.getProperty(this.key, propertyName));
        } catch (Throwable e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    @Override
    public final boolean isLoggable(int level, String tag) {
        // The high nibble carries a mode. For example, level 0x23 gives mode 0x20 and passes,
        // while 0x13 gives 0x10 and is rejected.
        int mode = level & 0xF0;
        // 只处理模式位为 0x00 和 0x20 的日志
        if (mode != 0 && mode != 0x20) {
            return false;
        }

        // The level itself is not compared, so an enabled source admits every level whose mode is
        // accepted.
        return assetsEnabled || sdcardEnabled;
    }

    @Override
    public final void log(int level, String tag, String message, Throwable e) {
        // 去掉高位的模式标记，只保留级别
        if ((level & 0xF0) != 0) {
            // For example, 0x23 becomes 3, so the formatter receives the plain level.
            level = level & 0xF;
        }

        formatter.log(level, tag, message, e);
    }
}
