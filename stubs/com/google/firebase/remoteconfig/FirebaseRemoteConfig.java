// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config 16.x).
// There is no config server here: values are the defaults set from the app's XML (a <defaultsMap> of
// <entry><key/><value/></entry>), read per namespace; a fetch completes successfully with no new
// values, so activation changes nothing.
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    public static final String DEFAULT_NAMESPACE = "configns:firebase";

    private static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, Map<String, String>> defaults = new HashMap<>();
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(currentApplication());
        }
        return instance;
    }

    /** Firebase finds the application by itself; so does this stand-in. */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application to read the config defaults from", e);
        }
    }

    /**
     * The settings are only stored; developer mode changes no fetch behaviour in this stub.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        info.configSettings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    public void setDefaults(int resourceId) {
        Map<String, String> values = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // An unreadable defaults resource throws here; Firebase's own defaults parser logs the
            // error instead of throwing.
            throw new IllegalArgumentException("unreadable config defaults resource " + resourceId, e);
        } finally {
            parser.close();
        }
        defaults.put(DEFAULT_NAMESPACE, values);
    }

    /**
     * The cache expiration is ignored and no request is made, so this task always succeeds,
     * whereas the real fetch can be throttled or fail.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        info.fetchTimeMillis = System.currentTimeMillis();
        return Tasks.forResult(null);
    }

    /** Nothing new was fetched, so there is nothing to activate. */
    public boolean activateFetched() {
        return false;
    }

    public String getString(String key, String namespace) {
        Map<String, String> values = defaults.get(namespace);
        if (values == null || !values.containsKey(key)) {
            return "";
        }
        return values.get(key);
    }

    public boolean getBoolean(String key, String namespace) {
        return TRUE_PATTERN.matcher(getString(key, namespace)).matches();
    }
}
