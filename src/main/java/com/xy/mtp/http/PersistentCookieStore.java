/*
 * Keeps cookies in memory, grouped by host, and copies every change to SharedPreferences so they
 * survive restarts. Each host has one preference entry holding a comma-separated list of cookie
 * keys. Each cookie has its own entry under "cookie_" plus its key, holding the cookie
 * Java-serialized through SerializableHttpCookie and written as upper-case hex. The constructor
 * rebuilds the in-memory map from those entries. add and remove update memory and preferences
 * together and commit at once.
 */
package com.xy.mtp.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A java.net.CookieStore whose cookies are serialized into SharedPreferences,
 * so they persist between application sessions.
 */
public class PersistentCookieStore implements CookieStore {

    private final SharedPreferences prefs;

    /**
     * Prefix that marks a cookie entry in the same preferences file that holds the host lists.
     */
    private final static String COOKIE_KEY_PREFIX = "cookie_";

    /**
     * Maps a host name to a map from cookie key (name plus domain) to cookie. The field is static
     * and is given a new map by each constructor call.
     */
    private static HashMap<String, ConcurrentHashMap<String, HttpCookie>> cookieMap;

    private final static String PREFS_NAME = "cookieprefs_zintao";

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        cookieMap = new HashMap<String, ConcurrentHashMap<String, HttpCookie>>();

        // Load any previously stored cookies into the store
        Map<String, ?> prefsMap = prefs.getAll();

        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            // An entry whose value does not start with the prefix is read as a host list and split
            // on commas into cookie keys. Each key is then looked up under the prefix, and a key
            // with no stored cookie is skipped.
            if ((String) entry.getValue() != null && !((String) entry.getValue()).startsWith(COOKIE_KEY_PREFIX)) {
                String[] cookieNames = TextUtils.split((String) entry.getValue(), ",");
                for (String name : cookieNames) {
                    String encodedCookie = prefs.getString(COOKIE_KEY_PREFIX + name, null);
                    if (encodedCookie != null) {
                        HttpCookie decodedCookie = decodeCookie(encodedCookie);
                        if (decodedCookie != null) {
                            // A host's inner map is created only when its first cookie decodes, so
                            // a host whose cookies all fail to decode gets no entry.
                            if (!cookieMap.containsKey(entry.getKey()))
                                cookieMap.put(entry.getKey(), new ConcurrentHashMap<String, HttpCookie>());
                            cookieMap.get(entry.getKey()).put(name, decodedCookie);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        Log.d("jdoe", "cookie" + cookie.getName());
        // Save cookie into persistent store
        String name = buildCookieKey(uri, cookie);
        // An expired cookie, such as one with Max-Age 0 that a server sends to delete a cookie,
        // removes any stored copy instead of being added.
        if (!cookie.hasExpired()) {
            if (!cookieMap.containsKey(uri.getHost())) {
                cookieMap.put(uri.getHost(), new ConcurrentHashMap<String, HttpCookie>());
            }
            cookieMap.get(uri.getHost()).put(name, cookie);
        } else {
            if (cookieMap.containsKey(uri.getHost())) {
                cookieMap.get(uri.getHost()).remove(name);
            }
        }

        SharedPreferences.Editor prefsWriter = prefs.edit();
        // The host's key list is rewritten from the map after the change so the preference entry
        // matches memory. An expired cookie for an unknown host writes no host entry.
        if (cookieMap.containsKey(uri.getHost())) {
            prefsWriter.putString(uri.getHost(), TextUtils.join(",", cookieMap.get(uri.getHost()).keySet()));
        }
        if (!cookie.hasExpired()) {
            // The cookie is wrapped because java.net.HttpCookie does not implement Serializable.
            prefsWriter.putString(COOKIE_KEY_PREFIX + name, encodeCookie(new SerializableHttpCookie(cookie)));
        } else {
            prefsWriter.remove(COOKIE_KEY_PREFIX + name);
        }
        // commit writes synchronously, so add returns only after the preferences are written.
        prefsWriter.commit();
    }

    protected String buildCookieKey(URI uri, HttpCookie cookie) {
        // Name followed by domain: "sid" with domain ".shop-api.example" becomes
        // "sid.shop-api.example", which keeps same-named cookies from different domains apart
        // under one host. A null domain adds the text "null".
        return ((cookie.getName() + cookie.getDomain()));
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        List<HttpCookie> ret = new ArrayList<HttpCookie>();
        // Only cookies stored under exactly this host are returned. Expired ones are skipped here
        // but not deleted.
        if (cookieMap.containsKey(uri.getHost()))
            for (HttpCookie cookie : cookieMap.get(uri.getHost()).values())
                if (!cookie.hasExpired())
                    ret.add(cookie);
        return ret;
    }

    @Override
    public boolean removeAll() {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        // clear empties the whole preferences file, host lists and cookie entries alike.
        prefsWriter.clear();
        prefsWriter.commit();
        cookieMap.clear();
        return true;
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        String name = buildCookieKey(uri, cookie);

        // Returns false and leaves preferences untouched when the host or the key is unknown.
        if (cookieMap.containsKey(uri.getHost()) && cookieMap.get(uri.getHost()).containsKey(name)) {
            cookieMap.get(uri.getHost()).remove(name);
            SharedPreferences.Editor prefsWriter = prefs.edit();
            if (prefs.contains(COOKIE_KEY_PREFIX + name)) {
                prefsWriter.remove(COOKIE_KEY_PREFIX + name);
            }
            // When the host has no cookies left, an empty string is stored; the entry itself is
            // not removed.
            prefsWriter.putString(uri.getHost(), TextUtils.join(",", cookieMap.get(uri.getHost()).keySet()));
            prefsWriter.commit();
            return true;
        } else {
            return false;
        }

    }

    @Override
    public List<HttpCookie> getCookies() {
        // Unlike get, this also returns expired cookies.
        List<HttpCookie> ret = new ArrayList<HttpCookie>();
        for (String key : cookieMap.keySet()) {
            ret.addAll(cookieMap.get(key).values());
        }
        return ret;
    }

    @Override
    public List<URI> getURIs() {
        List<URI> ret = new ArrayList<URI>();
        for (String key : cookieMap.keySet()) {
            try {
                // Host names become URIs with no scheme. A key that is not valid URI syntax is
                // printed and skipped.
                ret.add(new URI(key));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Serializes Cookie object into String
     *
     * @param cookie
     *            cookie to be encoded, can be null
     * @return cookie encoded as String
     */
    protected String encodeCookie(SerializableHttpCookie cookie) {
        // A null cookie, or an IOException during serialization, gives null.
        if (cookie == null)
            return null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (IOException e) {
            return null;
        }

        return byteArrayToHex(os.toByteArray());
    }

    /**
     * Returns cookie decoded from cookie string
     *
     * @param cookieString
     *            hex string as produced by encodeCookie
     * @return decoded cookie or null if exception occured
     */
    protected HttpCookie decodeCookie(String cookieString) {

        byte[] bytes = hexToByteArray(cookieString);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        HttpCookie cookie = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(byteArrayInputStream);
            // Only the rebuilt cookie is kept. An IOException or ClassNotFoundException leaves the
            // result null, and the constructor skips that cookie.
            cookie = ((SerializableHttpCookie) ois.readObject()).getCookie();
        } catch (IOException e) {
            // 无法反序列化cookie
        } catch (ClassNotFoundException e) {
            // 无法反序列化cookie对象
        }

        return cookie;
    }

    // Byte array <-> upper-case hex conversions
    protected String byteArrayToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            int v = element & 0xFF;
            // Values below 16 get a leading zero so every byte is exactly two digits: 10 becomes
            // "0a", which is "0A" after upper-casing.
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase(Locale.US);
    }

    protected byte[] hexToByteArray(String hexString) {
        int len = hexString.length();
        // One byte is made for every two characters. An odd-length string would make charAt(i + 1)
        // read past the end and throw.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // The first digit is shifted into the high nibble: "3F" gives (3 << 4) + 15 = 63.
            // Character.digit accepts either letter case.
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(
                    hexString.charAt(i + 1), 16));
        }
        return data;
    }
}
