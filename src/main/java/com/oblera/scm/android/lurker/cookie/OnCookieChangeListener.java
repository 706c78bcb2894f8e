/*
 * Callback invoked by LurkerCookieStore.add, before storing, when a cookie's name is new or its
 * value differs.
 */
package com.oblera.scm.android.lurker.cookie;

import java.net.HttpCookie;

public interface OnCookieChangeListener {
    void onChange(HttpCookie cookie);
}
