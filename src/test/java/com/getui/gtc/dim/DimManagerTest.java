/*
 * Under Robolectric, checks how DimManager answers for the Android ID while the system setting
 * changes. A value cached by a 60000 ms request is served while the setting has moved on, and a
 * request by key alone reads the current value. When the setting is cleared, the old value comes
 * back only for a request built with useExpiredCacheForReserve. A second test round-trips an empty
 * list through CommonUtils.pack and unpack.
 */
package com.getui.gtc.dim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.provider.Settings;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DimManagerTest {

    @Test
    public void systemValueIsCachedAndExpiredValueKeptInReserve() {
        // Fails early if GtcProvider has no context, since the checks that follow go through
        // system settings.
        assertNotNull(GtcProvider.context());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        DimManager dim = DimManager.getInstance();
        DimRequest cached = new DimRequest.Builder().key(DimManager.GET_ANDROID_ID).ramCacheValidTime(60000).build();
        assertEquals("a1", dim.get(cached));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a2");
        // Within the 60000 ms cache time the old "a1" is served, even though the setting now reads
        // "a2".
        assertEquals("a1", dim.get(cached));
        // A request by key alone gets the fresh "a2", which the reserve check at the end expects
        // to see again.
        assertEquals("a2", dim.get(DimManager.GET_ANDROID_ID));
        // no system value: the expired cache answers only when the request allows it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals(null, dim.get(DimManager.GET_ANDROID_ID));
        assertEquals("a2", dim.get(new DimRequest.Builder().key(DimManager.GET_ANDROID_ID).useExpiredCacheForReserve(true).build()));
    }

    // a cached value is packed before it is stored: an empty list too
    @Test
    public void emptyListIsPackedAndUnpacked() throws Exception {
        // ArrayList equality compares contents, so any empty list returned by unpack passes.
        assertEquals(new ArrayList<>(), CommonUtils.unpack(CommonUtils.pack(new ArrayList<>())));
    }
}
