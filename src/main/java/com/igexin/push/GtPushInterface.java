/*
 * A single entry point that loads the SDK from a Bundle and reports whether it succeeded.
 */
package com.igexin.push;

import android.os.Bundle;

public interface GtPushInterface {
    boolean loadSdk(Bundle bundle);
}
