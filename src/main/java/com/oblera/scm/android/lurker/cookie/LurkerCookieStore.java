package com.oblera.scm.android.lurker.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps cookies per URI in memory and saves each URI's cookies as a string set under the URI's
 * string key.
 */
public class LurkerCookieStore implements CookieStore {
    private static final String TAG = LurkerCookieStore.class.getSimpleName();
    private OnCookieChangeListener mOnCookieChangeListener;

    //Map containing keys that are URIs and values that are HttpCookies associated with the URI keys
    private Map<URI, List<HttpCookie>> mCookiesMap = new HashMap<URI, List<HttpCookie>>();

    private final SharedPreferences mSharedPreferences;

    /**
     * Creates a new LurkerCookieStore instance that can be used to store cookies, the store
     * will load the cookie contained inside the CookiePrefsFile and will save the new ones using
     * the uri and the string from httpCookie.toString() (it used HashSet<String> instances for
     * this)
     *
     * @param context   the Context that is used to retrieve the SharedPreferences
     */
    public LurkerCookieStore(Context context) {
        mSharedPreferences = context.getSharedPreferences(
                "CookiePrefsFile", Context.MODE_PRIVATE);
        Map<String, ?> preferences = mSharedPreferences.getAll();

        for (Map.Entry<String, ?> entry : preferences.entrySet()) {
            // Only set-valued preferences are read as cookie sets. Other entries are ignored.
            boolean isPrefValueHashSet = entry.getValue() instanceof HashSet;
            if (isPrefValueHashSet) {
                String uri = entry.getKey();
                @SuppressWarnings("unchecked") HashSet<String> cookieSet = (HashSet<String>) entry.getValue();

                try {
                    loadCookiesFromSet(new URI(uri), cookieSet);
                } catch (URISyntaxException e) {
                    // A key that is not a valid URI is logged and skipped, so the remaining URIs
                    // still load.
                    Log.e(TAG, "Could not load " + uri + "cookies", e);
                }
            }
        }
    }

    private void loadCookiesFromSet(URI uri, HashSet<String> cookieSet) {
        for (String cookie : cookieSet) {
            List<HttpCookie> cookies;
            if (!mCookiesMap.containsKey(uri)) {
                cookies = new ArrayList<HttpCookie>();
            } else {
                cookies = mCookiesMap.get(uri);
            }

            cookies.addAll(HttpCookie.parse(cookie));
            // The list is filtered again after each string is added, so cookies that expired while
            // stored are dropped on load.
            mCookiesMap.put(uri, filterExpiredCookies(cookies));
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        // Unknown URIs get an empty list here. add() relies on this through hasCookieValueChanged
        // before it appends.
        if (!mCookiesMap.containsKey(uri)) {
            mCookiesMap.put(uri, new ArrayList<HttpCookie>());
        }


        // Returns a new list, so changes to the result don't touch the stored cookies.
        List<HttpCookie> cookies = new ArrayList<HttpCookie>(mCookiesMap.get(uri));
        for (Map.Entry<URI, List<HttpCookie>> entry : mCookiesMap.entrySet()) {
            if (!entry.getKey().equals(uri) && uri.getHost() != null
                    && uri.getHost().equalsIgnoreCase(entry.getKey().getHost())) {
                cookies.addAll(entry.getValue());
            }
        }
        return filterExpiredCookies(cookies);
    }

    private List<HttpCookie> filterExpiredCookies(List<HttpCookie> cookiesToFilter) {
        List<HttpCookie> toReturn = new ArrayList<HttpCookie>();

        for (HttpCookie cookie : cookiesToFilter) {
            if (!cookie.hasExpired()) {
                toReturn.add(cookie);
            }
        }
        return toReturn;
    }

    /**
     * This method receives a list of HttpCookies, it stores them in a map where keys are cookie
     * names and then returns a set containing the last values for the key set (key is just cookie
     * name)
     *
     * @param unfilteredCookies a List containing HttpCookies that may have the same name
     * @return a Set<String> containing only one (the last) distinct value for each cookie name
     */
    private Set<String> filterDuplicateCookiesByKey(List<HttpCookie> unfilteredCookies) {
        Map<String, HttpCookie> cookieMap = new HashMap<String, HttpCookie>(unfilteredCookies.size());
        for (HttpCookie cookie : unfilteredCookies) {
            // A later cookie overwrites an earlier one with the same name. For example, [a=1, b=2,
            // a=3] keeps a=3 and b=2.
            cookieMap.put(cookie.getName(), cookie);
        }

        Set<String> cookiesSet = new HashSet<String>(cookieMap.size());

        //Gets last value for each cookie name in case the key is repeated
        for (HttpCookie cookie : cookieMap.values()) {
            cookiesSet.add(cookie.toString());
        }

        return cookiesSet;
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        if (uri == null || cookie == null) {
            throw new IllegalArgumentException("You can't add a cookie for a null URI or a null HttpCookie instance!");
        }

        // This must run first: its get(uri) creates the list that the next line appends to for a
        // new URI.
        if (hasCookieValueChanged(uri, cookie) && mOnCookieChangeListener != null) {
            mOnCookieChangeListener.onChange(cookie);
        }

        List<HttpCookie> storedCookies = mCookiesMap.get(uri);
        for (int i = storedCookies.size() - 1; i >= 0; i--) {
            if (cookie.getName().equals(storedCookies.get(i).getName())) {
                storedCookies.remove(i);
            }
        }
        storedCookies.add(cookie);

        // Only the first stored cookie named "l_id" is reported.
        for (HttpCookie storedCookie: mCookiesMap.get(uri)) {
            if (storedCookie.getName() != null && storedCookie.getName().equals("l_id")) {
                Crashlytics.setString("Lurker ID", storedCookie.getValue());
                break;
            }
        }

        persistCookies(uri);
    }

    private void persistCookies(URI uri) {
        // Non-expired cookies, one per name, replace the whole saved set for this URI. apply()
        // writes in the background.
        Set<String> cookiesSet = filterDuplicateCookiesByKey(filterExpiredCookies(mCookiesMap.get(uri)));
        mSharedPreferences.edit().putStringSet(uri.toString(), cookiesSet).apply();
    }

    private boolean hasCookieValueChanged(URI uri, HttpCookie newCookie) {
        // A name not yet stored, or stored only as expired, counts as changed.
        boolean changed = true;
        List<HttpCookie> cookies = get(uri);
        for (HttpCookie cookie: cookies) {
            // Only the first stored cookie with a matching name is compared.
            if (cookie.getName().equals(newCookie.getName())) {
                if (cookie.getValue().equals(newCookie.getValue())) {
                    changed = false;
                }
                break;
            }
        }
        return changed;
    }

    @Override
    public boolean removeAll() {
        mCookiesMap.clear();
        mSharedPreferences.edit().clear().apply();

        return true;
    }

    @Override
    public List<HttpCookie> getCookies() {
        Collection<List<HttpCookie>> values = mCookiesMap.values();
        List<HttpCookie> result = new ArrayList<HttpCookie>();

        for (List<HttpCookie> value : values) {
            result.addAll(filterExpiredCookies(value));
        }

        return result;
    }

    @Override
    public List<URI> getURIs() {
        Set<URI> keys = mCookiesMap.keySet();

        return new ArrayList<URI>(keys);
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        List<HttpCookie> cookies = mCookiesMap.get(uri);

        boolean removed = cookies != null && cookies.remove(cookie);
        if (removed) {
            persistCookies(uri);
        }
        return removed;
    }
}
