/*
 * Holds a provider in a volatile static field, starting as a shared default; zacv returns the
 * current value.
 */
package com.google.android.gms.internal.base;

import unnamed.DefaultProvider;

public final class zam {
    public static final zal zarp = new DefaultProvider(null);
    public static volatile zal zarq = zarp;

    public static zal zacv() {
        return zarq;
    }
}
