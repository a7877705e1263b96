/*
 * Signs the user out. It reads the stored name, token and user type from encrypted preferences and
 * posts them with the device token through the shared request queue. Only when the reply parses as
 * a JSON object does it overwrite the session entries with NIL and restart at the login screen in
 * a fresh task; otherwise the user is warned and stays signed in. The method returns at once, and
 * everything after the post runs in the listeners.
 */
package in.trect.imeify.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.activities.LoginActivity;
import in.trect.imeify.service.SharedPrefManager;
import in.trect.imeify.sync.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Logout {
    public static void logout(final Context context) {
        final EncryptedPreferences encryptedPreferences = new EncryptedPreferences.Builder(context).withEncryptionPassword("password").build();
        String URL_LOGOUT = "https://developmentmobiledealers.shopvendor.example/logout.php";
        final String username = encryptedPreferences.getString(Constants.KEY_USERNAME, Constants.NIL);
        final String sectoken = encryptedPreferences.getString(Constants.KEY_SECTOKEN, Constants.NIL);
        final String usertype = encryptedPreferences.getString(Constants.KEY_USERTYPE, Constants.NIL);
        final String device_id = new SharedPrefManager(context).getDeviceToken();
        Log.e("Firebase", device_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_LOGOUT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Response",response);
                    // Parsing only checks that the reply is a JSON object, and its fields are
                    // never read. Any object reply therefore clears the session, while a non-JSON
                    // reply throws into the catch, which warns and leaves the session and the
                    // screen unchanged.
                    JSONObject obj = new JSONObject(response);
                    Log.e("Json",obj.toString());
                    // Entries are set to NIL rather than removed, matching the NIL default used
                    // when reading them. showcase_first_time is set to true instead.
                    encryptedPreferences.edit().putString(Constants.KEY_USERNAME, Constants.NIL).putString(Constants.KEY_SECTOKEN, Constants.NIL).putString(Constants.KEY_USERTYPE, Constants.NIL).putString("shopname", Constants.NIL).putString("shoptrimmed", Constants.NIL).putString(Constants.MOB, Constants.NIL).putString(Constants.ALTMOB, Constants.NIL).putString("yourname", Constants.NIL).putString("usertrimmed", Constants.NIL).putString("daysleft", Constants.NIL).putString("imei1", Constants.NIL).putString("imei2", Constants.NIL).putString(Constants.KEY_COUNTRY_CODE, Constants.NIL).putString("showcase_first_time", "true").putString("freeflag", Constants.NIL).apply();

                    Intent intent = new Intent(context, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login
                    // screen cannot return to a signed-in screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The context must be an Activity: it is cast to Activity and finished after
                    // login starts, and the cast throws for any other context.
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowMessage.warningToast(context, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing is cleared: the user stays signed in and sees the connection warning.
                error.printStackTrace();
                ShowMessage.warningToast(context, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constants.PARAMS_USERNAME, username);
                params.put(Constants.PARAMS_SECTOKEN, sectoken);
                params.put("deviceid", device_id);
                return params;
            }
        };

        MySingleton.getInstance(context).addToRequestQue(stringRequest);
    }
}
