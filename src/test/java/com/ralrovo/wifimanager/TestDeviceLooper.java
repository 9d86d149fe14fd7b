package com.ralrovo.wifimanager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Runs what is due on the main thread. */
final class TestDeviceLooper {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
