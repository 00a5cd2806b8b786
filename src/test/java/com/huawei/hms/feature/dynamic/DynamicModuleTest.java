/*
 * Checks that the init provider passes the application context to module code when it is created.
 * It also checks that the three module loading policies report the version declared locally when
 * no remote version exists.
 */
package com.huawei.hms.feature.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitProvider;
import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.feature.dynamic.loader.HigherVersionPolicy;
import com.huawei.hms.feature.dynamic.loader.PreferLocalPolicy;
import com.huawei.hms.feature.dynamic.loader.RemoteFirstPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicModuleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void providerCreatedAtAppStartHandsItsContextToModuleCode() {
        // Robolectric builds the provider and calls its onCreate, as the app's start would.
        Robolectric.setupContentProvider(DynamicModuleInitProvider.class);
        assertSame(context, DynamicModuleInitializer.getContext());
    }

    @Test
    public void policiesPickTheLocalModuleVersionOverAnAbsentRemoteOne() throws Exception {
        // Before any metadata is declared, the policy reports version 0.
        assertEquals(0, new RemoteFirstPolicy().getModuleInfo(context, "scan").getInt(""));

        Bundle metaData = new Bundle();
        metaData.putInt("scan", 3);
        // Declares module version 3 in the app's manifest metadata, which is where the policies
        // read the local version.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;

        // With no remote version present, every policy settles on the local 3.
        assertEquals(3, new PreferLocalPolicy().getModuleInfo(context, "scan").getInt(""));
        assertEquals(3, new HigherVersionPolicy().getModuleInfo(context, "scan").getInt(""));
        assertEquals(3, new RemoteFirstPolicy().getModuleInfo(context, "scan").getInt(""));
    }
}
