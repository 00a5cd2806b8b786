/*
 * Checks that removeRecord treats its argument as a record id. With ids 3 and 8 in a two-entry
 * map, removing 8 must drop that record and keep 3, although 8 is no valid position.
 */
package com.getui.gtc.entity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordSetTest {

    @Test
    public void removeRecordRemovesByIdNotByIndex() {
        RecordSet set = new RecordSet();
        set.records.put(3, new RecordSet.Record());
        set.records.put(8, new RecordSet.Record());
        set.removeRecord(8);
        assertNull(set.getRecord(8));
        assertNotNull(set.getRecord(3));
    }
}
