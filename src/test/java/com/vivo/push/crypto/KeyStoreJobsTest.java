/*
 * Builds an RsaSignatureManager on the Robolectric application and expects sign and getPublicKey2
 * to give null and verify to give false instead of throwing; constructing an AesKeyManager must
 * not throw either.
 */
package com.vivo.push.crypto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The key store type is a hidden literal, so the key jobs stop without a key and without throwing. */
@RunWith(RobolectricTestRunner.class)
public class KeyStoreJobsTest {
    @Test
    public void keyJobsStopAtTheHiddenKeyStoreType() {
        RsaSignatureManager rsa = new RsaSignatureManager(RuntimeEnvironment.getApplication());
        assertNull(rsa.sign("text"));
        assertNull(rsa.getPublicKey2());
        assertFalse(rsa.verify(new byte[1], null, new byte[1]));
        new AesKeyManager();
    }
}
