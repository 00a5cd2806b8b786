/*
 * Turns an Intent's target component into a JobScheduler job on API 26 and later. It builds a
 * JobInfo whose override deadline is zero and passes it, together with the Intent, to a
 * JobScheduler method found by reflection. The single lazily created instance keeps a map from
 * component class name to job id under a private lock. As a result, each component reuses the same
 * id on later calls, and different components get distinct ids. Any failure during lookup,
 * construction or invocation is printed and reported as false.
 */
package com.igexin.base.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.util.RandomUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class JobDispatcher {
    private static JobDispatcher instance = null;

    /**
     * Maps a component class name to its job id; the draw loop in scheduleJob keeps every stored
     * id distinct from the others.
     */
    private final Map<String, Integer> jobIds;

    private final Object lock;

    private JobDispatcher() {
        this.jobIds = new HashMap();
        this.lock = new Object();
    }

    public static synchronized JobDispatcher getInstance() {
        if (instance == null) {
            instance = new JobDispatcher();
        }
        return instance;
    }

    /**
     * Returns false without touching the map when the API level is below 26, the context is null,
     * or the intent or its component is null.
     */
    public final boolean scheduleJob(Context context, Intent intent) {
        int id = 0;
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        }
        if (context == null) {
            return false;
        }
        if (intent == null || intent.getComponent() == null) {
            return false;
        }
        String className = intent.getComponent().getClassName();
        synchronized (this.lock) {
            if (this.jobIds.containsKey(className)) {
                id = this.jobIds.get(className);
            } else {
                // Draws random ids until it finds one not held by another class name; the id stays
                // reserved even if scheduling below fails.
                do {
                    id = RandomUtil.getRandomInt(9);
                } while (this.jobIds.values().contains(id));
                this.jobIds.put(className, id);
            }
        }
        try {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(XorStringDecoder.decode("").intern());

            // An override deadline of 0 makes the job due at once, whatever other constraints
            // apply.
            JobInfo jobInfo = new JobInfo.Builder(id, intent.getComponent())
                    .setOverrideDeadline(0)
                    .build();

            // The second argument's class is loaded by name, built through its one-argument Intent
            // constructor, and matched as the second parameter type of the looked-up method.
            Class<?> argumentClass = Class.forName(XorStringDecoder.decode("").intern());

            Constructor<?> constructor = argumentClass.getConstructor(Intent.class);

            Object argument = constructor.newInstance(intent);

            Method method = JobScheduler.class.getDeclaredMethod(XorStringDecoder.decode("").intern(), JobInfo.class, argumentClass);

            method.invoke(scheduler, jobInfo, argument);
            return true;

        } catch (Throwable t) {
            // Any Throwable, including a missing class, constructor or method, ends here and
            // yields false.
            t.printStackTrace();
            return false;
        }
    }
}
