package com.a.a;

import android.content.Context;

/**
 * Stand-in for an outside, obfuscated session-tracking library that no registry serves. The
 * screens call it on resume and pause; it records and sends nothing.
 */
public class b {

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
