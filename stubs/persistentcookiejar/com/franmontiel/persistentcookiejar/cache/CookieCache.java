// Stand-in for franmontiel's PersistentCookieJar: the in-memory cookie store.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * No clear method here, unlike the library's CookieCache.
 */
public interface CookieCache extends Iterable<Cookie> {

    /** A cookie with the same name, domain and path replaces the stored one. */
    void addAll(Collection<Cookie> cookies);
}
