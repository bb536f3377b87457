/*
 * Cookie jar that stores cookies through PersistentCookieJar and, in addition, copies the value of
 * a cookie named identity into a private SharedPreferences file.
 */
package com.normevik.services.interceptors;

import android.content.Context;
import android.content.SharedPreferences;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CustomInterceptor extends PersistentCookieJar {

    private SharedPreferences pref;
    public CustomInterceptor(CookieCache cache, CookiePersistor persistor, Context context) {
        super(cache, persistor);
        pref = context.getSharedPreferences("preferencesOMTV", Context.MODE_PRIVATE);
    }


    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Keeps the "identity" cookie value in SharedPreferences as well
        SharedPreferences.Editor editor = pref.edit();
        for (Cookie cookie : cookies) {
            String temp = cookie.toString();
            // The part of the cookie's string form before the first semicolon is name=value, split
            // at the first equals sign. For example, identity=abc123; path=/ gives the name
            // identity and the value abc123.
            String substring = temp.substring(0, temp.indexOf(';'));
            String cookiename = substring.substring(0, substring.indexOf('='));
            String cookievalue = substring.substring(substring.indexOf('=') + 1);
            // Values of two characters or fewer are not written. A later matching cookie in the
            // same list overwrites the stored value.
            if(cookiename.equals("identity") && cookievalue.length() > 2) {
                editor.putString(cookiename, cookievalue);
                editor.apply();
            }
        }
        // All cookies go to the persistent jar after the preference copy, whatever their names.
        super.saveFromResponse(url, cookies);
    }

}
