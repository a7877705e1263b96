package in.trect.imeify.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the device token in SharedPreferences. The first read makes a random one and keeps it, so
 * the token is never null.
 */
public class SharedPrefManager {

    private static final String PREFERENCES = "device_token";
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences preferences;

    public SharedPrefManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getDeviceToken() {
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
