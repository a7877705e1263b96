/*
 * Acts as the launch screen that decides where the app goes next by checking a stored session with
 * a server. When online, onCreate loads the saved name, token, user type and first-run flag from
 * encrypted preferences and, after two seconds, sends new users to onboarding and everyone else
 * into callLoginCheckAPI. The server's reply, not the stored user type, picks the next screen, and
 * either caches profile data or resets the session keys to "nil". getUserImei refreshes the list
 * of stored IMEI entries for user type "3" in the background. The fields loaded in onCreate are
 * read later by the request's getParams, so they must be set before callLoginCheckAPI runs.
 */
package in.trect.imeify.authorization;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.R;
import in.trect.imeify.activities.AdminMainPage;
import in.trect.imeify.activities.LoginActivity;
import in.trect.imeify.activities.MainPage;
import in.trect.imeify.activities.OnBoardActivity;
import in.trect.imeify.activities.StaffMainPage;
import in.trect.imeify.app.Constants;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.app.Validation;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.sync.MySingleton;
import in.trect.imeify.user.HomePage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Authorization extends AppCompatActivity {

    /**
     * Holds the stored user type. The login-check reply declares its own local usertype, which is
     * what actually chooses the screen.
     */
    String usertype;

    int permissionCheck, verCode;
    int REQUEST_ID_MULTIPLE_PERMISSIONS = 205;
    /**
     * Defaults to "5000" when nothing is stored. The JSON-error branch of the login check writes
     * this field back unchanged, so a bad reply keeps the last known interval.
     */
    String passlocationinterval = "5000";

    /**
     * Filled in onCreate, apart from subscriberId, only on the online path. username, sectoken and
     * manufacturer are sent as POST parameters by callLoginCheckAPI.
     */
    String username, sectoken, manufacturer, subscriberId, first_time;
    EncryptedPreferences encryptedPreferences;

    @Override
    public void onBackPressed() {
        // Closing here also makes the pending two-second splash callback return early through its
        // isFinishing check, so no navigation follows a Back press.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization);

        // Sent to the server as the "mfg" parameter.
        manufacturer = Build.MANUFACTURER;

            // The subscriber id is read only when the permission is already granted. No request is
            // made here, so without it subscriberId stays null. That null is later written
            // under "imei" in the error listener.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager;
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    subscriberId = telephonyManager.getSubscriberId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        // Only this branch builds encryptedPreferences. callLoginCheckAPI is reached only from
        // here, so its listeners always find the preferences set up.
        if (Connectivity.isConnected(getApplicationContext())) {


            encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password").build();
            // Missing keys read as the sentinel "nil", which the rest of this class also writes to
            // mark a cleared session.
            username = encryptedPreferences.getString("name", "nil");
            sectoken = encryptedPreferences.getString("sectoken", "nil");
            usertype = encryptedPreferences.getString("usertype", "nil");
            first_time = encryptedPreferences.getString("firsttime", "nil");
            passlocationinterval = encryptedPreferences.getString("passlocationinterval", "5000");

            // Sent as "vercode" so the server can see which app build is asking.
            verCode = Validation.getVersion(getApplicationContext());

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // This method will be executed once the timer is over, unless the user has
                    // left the splash with Back by then.
                    if (isFinishing()) {
                        return;
                    }

                    // Only the exact string "false" counts as a returning user. A missing key
                    // reads as "nil", so a fresh install goes to onboarding.
                    if (first_time.equals("false")) {

                        if (username != null && sectoken != null) {

                            // Every branch here, including unknown types, calls the same check.
                            // The server's reply decides the destination screen.
                            if (usertype.equals("0")) {
                                callLoginCheckAPI();
                            } else if (usertype.equals("1")) {
                                callLoginCheckAPI();
                            } else if (usertype.equals("2")) {
                                callLoginCheckAPI();
                            } else if (usertype.equals("3")) {
                                callLoginCheckAPI();
                            } else {
                                callLoginCheckAPI();
                            }

                        } else {
                            // Used when no credentials are present. The login screen replaces the
                            // splash instead of stacking on it.
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // CLEAR_TASK together with NEW_TASK empties the task, so Back from
                        // onboarding cannot return to this splash.
                        Intent intent = new Intent(Authorization.this, OnBoardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                }
            }, 2000);
        } else {
            // Offline path: nothing is read or sent. The toast stays visible for three seconds,
            // and then the activity closes.
            ShowMessage.errorToast(this, "No Internet Connection");

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // This method will be executed once the timer is over

                    finish();

                }
            }, 3000);
        }

    }

    /**
     * Posts the stored credentials to the login-check endpoint and routes on the reply. A valid
     * reply opens a screen chosen by its usertype. A "FALSE" validity flag, an expired type-0
     * account, an unparsable body or an error reply clear the session and open the login screen. A
     * network failure with no reply only closes the activity.
     */
    private void callLoginCheckAPI() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/logincheck.php",
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(final String response) {
                        JSONObject jsonObject = null;

                        try {
                            jsonObject = new JSONObject(response);

                            // getString throws JSONException when a key is absent, so a reply
                            // lacking "valid", "expired" or "usertype" lands in the catch block
                            // and logs the user out.
                            final String valid = jsonObject.getString("valid");
                            final String expired = jsonObject.getString("expired");
                            // This local shadows the field. For example,
                            // {"valid":"TRUE","expired":"FALSE","usertype":"1"} opens
                            // StaffMainPage even if the stored type was "3".
                            final String usertype = jsonObject.getString("usertype");

                            Log.e("Json", jsonObject.toString());

                            // The comparisons are case-sensitive, so only the exact string "FALSE"
                            // triggers this reset. If valid is not "FALSE" and usertype matches
                            // none of "0" to "3", no branch runs and the splash stays open.
                            if (valid.equals("FALSE")) {
                                // Resets the credentials and cached profile keys to "nil", which
                                // the next launch reads as no usable session. apply() writes
                                // asynchronously, before the login screen opens.
                                encryptedPreferences.edit().putString("name", "nil")
                                        .putString("sectoken", "nil")
                                        .putString("usertype", "nil")
                                        .putString("alt_username", "nil")
                                        .putString("alt_sectoken", "nil")
                                        .putString("shopname", "nil")
                                        .putString("yourname", "nil")
                                        .putString("shoptrimmed", "nil")
                                        .putString("usertrimmed", "nil")
                                        .putString("daysleft", "nil")
                                        .putString("mob", "nil")
                                        .putString("altmob", "nil")
                                        .apply();
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();


                            } else if (usertype.equals("0")) {
                                // Only type-0 accounts are checked for expiry. Any expired value
                                // other than "FALSE" counts as expired and clears the session.
                                if (expired.equals("FALSE")) {
                                    final String shop = jsonObject.getString("shop");
                                    final String shoptrimmed = jsonObject.getString("shoptrimmed");
                                    final String daysleft = jsonObject.getString("daysleft");
                                    final String enableportfolio = jsonObject.getString("enableportfolio");
                                    final String imei1 = jsonObject.getString("imei1");
                                    final String imei2 = jsonObject.getString("imei2");
                                    final String mob = jsonObject.getString("mob");
                                    final String altmob = jsonObject.getString("altmob");
                                    final String passlocationinterval = jsonObject.getString("passlocationinterval");
                                    final String country = jsonObject.getString("country");

                                    // Caches the shop profile for MainPage. freeflag is forced to
                                    // "nil" for this type, while type "3" stores the server's
                                    // value.
                                    encryptedPreferences.edit().putString("shopname", shop)
                                            .putString("shoptrimmed", shoptrimmed)
                                            .putString("daysleft", daysleft)
                                            .putString("enableportfolio", enableportfolio)
                                            .putString("imei1", imei1)
                                            .putString("imei2", imei2)
                                            .putString("imei_count", "2")
                                            .putString("mob", mob)
                                            .putString("altmob", altmob)
                                            .putString("passlocationinterval", passlocationinterval)
                                            .putString("country_code", country)
                                            .putString("freeflag", "nil")
                                            .apply();


                                    Intent intent = new Intent(getApplicationContext(), MainPage.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                    startActivity(intent);
                                    finish();
                                } else {
                                    encryptedPreferences.edit().putString("name", "nil")
                                            .putString("sectoken", "nil")
                                            .putString("usertype", "nil")
                                            .putString("alt_username", "nil")
                                            .putString("alt_sectoken", "nil")
                                            .putString("shopname", "nil")
                                            .putString("yourname", "nil")
                                            .putString("shoptrimmed", "nil")
                                            .putString("usertrimmed", "nil")
                                            .putString("mob", "nil")
                                            .putString("altmob", "nil")
                                            .apply();
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }

                            } else if (usertype.equals("1")) {
                                // Types "1" and "2" open their pages without caching anything from
                                // the reply.
                                Intent intent = new Intent(getApplicationContext(), StaffMainPage.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else if (usertype.equals("2")) {
                                Intent intent = new Intent(getApplicationContext(), AdminMainPage.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else if (usertype.equals("3")) {

                                // Every key below must be present. A missing one throws before any
                                // of them are saved, which sends the flow to the logout path in
                                // the catch block.
                                final String name = jsonObject.getString("name");
                                final String usertrimmed = jsonObject.getString("usertrimmed");
                                final String mob = jsonObject.getString("mob");
                                final String altmob = jsonObject.getString("altmob");
                                final String dirtyimei = jsonObject.getString("dirtyimei");
                                final String enableportfolio = jsonObject.getString("enableportfolio");
                                final String imei1 = jsonObject.getString("imei1");
                                final String imei2 = jsonObject.getString("imei2");
                                final String passlocationinterval = jsonObject.getString("passlocationinterval");
                                final String country = jsonObject.getString("country");
                                final String freeflag = jsonObject.getString("freeflag");

                                // getUserImei only queues a request. This handler's apply below
                                // runs first, so when the reply arrives later, its imei_count and
                                // imeiN keys overwrite the imei1, imei2 and "2" written here.
                                if (dirtyimei.equals("1")) {
                                    getUserImei();
                                }
                                encryptedPreferences.edit().putString("yourname", name)
                                        .putString("usertrimmed", usertrimmed)
                                        .putString("mob", mob)
                                        .putString("altmob", altmob)
                                        .putString("enableportfolio", enableportfolio)
                                        .putString("imei1", imei1)
                                        .putString("imei2", imei2)
                                        .putString("imei_count", "2")
                                        .putString("passlocationinterval", passlocationinterval)
                                        .putString("country_code", country)
                                        .putString("freeflag", freeflag)
                                        .apply();
                                Intent intent = new Intent(getApplicationContext(), HomePage.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }


                        } catch (JSONException e) {
                            // Reached when the body is not a JSON object or a required key is
                            // missing. The raw response is logged to help diagnose it.
                            Log.e("jsonError Json: ", response);
                            e.printStackTrace();

                            // Unlike the other resets, this one keeps passlocationinterval. The
                            // local copies are out of scope here, so this is the field value
                            // loaded in onCreate.
                            encryptedPreferences.edit().putString("name", "nil")
                                    .putString("sectoken", "nil")
                                    .putString("usertype", "nil")
                                    .putString("alt_username", "nil")
                                    .putString("alt_sectoken", "nil")
                                    .putString("shopname", "nil")
                                    .putString("yourname", "nil")
                                    .putString("shoptrimmed", "nil")
                                    .putString("usertrimmed", "nil")
                                    .putString("daysleft", "nil")
                                    .putString("mob", "nil")
                                    .putString("altmob", "nil")
                                    .putString("passlocationinterval", passlocationinterval)
                                    .putString("country_code", "nil")
                                    .putString("freeflag", "nil")
                                    .apply();

                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();

                // The error listener runs only after every retry has failed. A timeout or a
                // dropped connection brings no reply, so it says nothing of the session: it is
                // kept, and the activity closes with a warning as it does offline. An error reply
                // from the server logs the user out.
                if (error.networkResponse == null) {
                    ShowMessage.warningToast(Authorization.this, "Make sure you have a working Internet Connection");
                    finish();
                    return;
                }
                // Reached only when the server sent an error status. Besides the usual reset,
                // passlocationinterval becomes "nil" and the subscriber id read in onCreate is
                // stored.
                encryptedPreferences.edit().putString("name", "nil")
                        .putString("sectoken", "nil")
                        .putString("usertype", "nil")
                        .putString("alt_username", "nil")
                        .putString("alt_sectoken", "nil")
                        .putString("shopname", "nil")
                        .putString("yourname", "nil")
                        .putString("shoptrimmed", "nil")
                        .putString("usertrimmed", "nil")
                        .putString("daysleft", "nil")
                        .putString("mob", "nil")
                        .putString("altmob", "nil")
                        .putString("passlocationinterval", "nil")
                        .putString("country_code", "nil")
                        .putString("imei", subscriberId)
                        .putString("freeflag", "nil")
                        .apply();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }


        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("username", username);
                paramMap.put("sectoken", sectoken);
                paramMap.put("vercode", Integer.toString(verCode));
                paramMap.put("mfg", manufacturer);
                paramMap.put("admin", "FALSE");

                return paramMap;
            }
        };


        // Timeout, retry count and backoff multiplier come from shared constants, so this request
        // behaves like the app's other network calls. The error listener fires only once these
        // retries are used up.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT,
                Constants.VOLLEY_RETRY,
                Constants.VOLLEY_BACKOFF));
        // Queued on the shared request queue. Both listeners run later on the main thread, after
        // onCreate has returned.
        MySingleton.getInstance(this).addToRequestQue(stringRequest);

    }

    /**
     * Replaces the stored IMEI list with the server's list for the current user. It runs in the
     * background and writes nothing if the device is offline or the request fails.
     */
    public void getUserImei() {

        // Rebuilds the preferences with the application context and rereads the credentials, so
        // this method does not depend on onCreate having loaded them.
        encryptedPreferences = new EncryptedPreferences.Builder(getApplicationContext()).withEncryptionPassword("password").build();
        username = encryptedPreferences.getString("name", "nil");
        sectoken = encryptedPreferences.getString("sectoken", "nil");

        // When offline, nothing is sent and no message is shown. The previously stored IMEI keys
        // stay as they were.
        if (Connectivity.isConnected(getApplicationContext())) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/userimei.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            JSONArray jsonArray;
                            try {
                                // The reply must be a JSON array of objects, each with an "imei"
                                // key. A plain object or a missing key goes to the catch block.
                                jsonArray = new JSONArray(response);

                                // run a for loop to get everything

                                int i;
                                // Keys are numbered from zero by array position. For example, a
                                // three-element array writes imei0, imei1 and imei2, and then
                                // imei_count "3".
                                for (i = 0; i < jsonArray.length(); i++) {
                                    JSONObject imei_obj = jsonArray.getJSONObject(i);
                                    String imei = imei_obj.getString("imei");

                                    // Each entry is applied as soon as it is read. A JSONException
                                    // partway through keeps the earlier entries but skips the
                                    // imei_count update.
                                    encryptedPreferences.edit().putString("imei" + Integer.toString(i), imei).apply();
                                }

                                // After the loop, i equals the array length. An empty array writes
                                // imei_count "0" and leaves any older imeiN keys in place.
                                encryptedPreferences.edit().putString("imei_count", Integer.toString(i)).apply();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    //This code is executed if there is an error.
                    error.printStackTrace();
                }


            }) {
                // Sends only the name and token. The server looks up the user's IMEI list from
                // them.
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> MyData = new HashMap<String, String>();
                    MyData.put("username", username); //Add the data you'd like to send to the server.
                    MyData.put("sectoken", sectoken); //Add the data you'd like to send to the server.
                    return MyData;
                }
            };


            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT,
                    Constants.VOLLEY_RETRY,
                    Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(getApplicationContext()).addToRequestQue(stringRequest);
        }

    }
}
