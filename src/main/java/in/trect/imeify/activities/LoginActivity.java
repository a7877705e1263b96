/*
 * Signs a user in: the login button checks that username and password are not blank, then
 * sendRequest posts the lower-cased username, the password and the stored device token. The JSON
 * reply is tested in order: "user" equal to Constants.FALSE means an unknown username,
 * Constants.KEY_VALID equal to it means a wrong password, and anything else writes username,
 * sectoken and usertype to encrypted preferences and starts Authorization as the only activity of
 * a new task. The register and trouble buttons open KeyActivity and TroubleshootActivity on top of
 * this screen. The username and password fields carry the typed values from the click handler to
 * getParams and the success branch.
 */
package in.trect.imeify.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.R;
import in.trect.imeify.app.Constants;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.app.Validation;
import in.trect.imeify.authorization.Authorization;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.service.SharedPrefManager;
import in.trect.imeify.sync.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in. A good reply stores name, sectoken and usertype and hands on to
 * Authorization, which checks the session and opens the home screen for the user type.
 */
public class LoginActivity extends AppCompatActivity {

    TextInputLayout username_layout, password_layout;
    EditText edit_username, edit_password;
    Button login_btn, register_btn, trouble_btn;
    CircularProgressView progressView;
    /**
     * Set on each login click and read later by getParams and by the success branch, which both
     * lower-case username.
     */
    String username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initView();

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = edit_username.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are part of it, while
                // the username is trimmed.
                password = edit_password.getText().toString();
                if (Validation.isBlank(username)) {
                    username_layout.setError(Constants.USERNAME_CANNOT_BE_BLANK);
                    edit_username.requestFocus();
                } else if (Validation.isBlank(password)) {
                    password_layout.setError(Constants.PASSWORD_CANNOT_BE_BLANK);
                    edit_password.requestFocus();
                } else {
                    sendRequest();
                }
            }
        });

        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, KeyActivity.class));
            }
        });

        trouble_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, TroubleshootActivity.class));
            }
        });
    }

    /**
     * Must run before the listeners are attached in onCreate, since it assigns the button fields
     * they use.
     */
    public void initView() {
        username_layout = (TextInputLayout) findViewById(R.id.user_name_layout);
        password_layout = (TextInputLayout) findViewById(R.id.password_layout);
        edit_username = (EditText) findViewById(R.id.user_name);
        edit_password = (EditText) findViewById(R.id.password);
        login_btn = (Button) findViewById(R.id.login_btn);
        register_btn = (Button) findViewById(R.id.register_btn);
        trouble_btn = (Button) findViewById(R.id.trouble_btn);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        progressView.setVisibility(View.GONE);
    }

    public void sendRequest() {
        if (Connectivity.isConnected(getApplicationContext())) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            // Read once per request and made final so the anonymous getParams can capture it; it
            // holds whatever SharedPrefManager has when login is pressed.
            final String device_id = new SharedPrefManager(this).getDeviceToken();
            StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/login.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The username check comes first, so an unknown name is reported even if
                        // the reply also marks the password invalid; a missing "user" key throws
                        // and ends in the catch.
                        if (jsonObject.getString("user").equals(Constants.FALSE)) {
                            ShowMessage.warningToast(LoginActivity.this, Constants.WRONG_USERNAME);
                        } else if (jsonObject.getString(Constants.KEY_VALID).equals(Constants.FALSE)) {
                            ShowMessage.warningToast(LoginActivity.this, Constants.WRONG_PASSWORD);
                            // Only the password is cleared; the username stays for another try.
                            edit_password.setText("");
                        } else {
                            // The screens that read the session build the store with the same
                            // encryption password, so they can decrypt what is written here.
                            EncryptedPreferences encryptedPreferences = new EncryptedPreferences.Builder(LoginActivity.this).withEncryptionPassword("password").build();
                            // All three getString calls run before apply, so a reply missing
                            // sectoken or usertype throws and leaves nothing written; the username
                            // is stored lower-cased, the same form sent to the server.
                            encryptedPreferences.edit().putString(Constants.KEY_USERNAME, username.toLowerCase())
                                    .putString(Constants.KEY_SECTOKEN, jsonObject.getString("sectoken"))
                                    .putString(Constants.KEY_USERTYPE, jsonObject.getString("usertype"))
                                    .apply();
                            Intent intent = new Intent(LoginActivity.this, Authorization.class);
                            // NEW_TASK with CLEAR_TASK removes this login screen and anything
                            // behind it, so back from the home screen cannot return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessage.warningToast(LoginActivity.this, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    ShowMessage.warningToast(LoginActivity.this, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // Lower-casing makes "Alice" and "alice" sign in as the same user, matching
                    // the stored name.
                    params.put(Constants.PARAMS_USERNAME, username.toLowerCase());
                    params.put(Constants.PARAMS_PASSWORD, password);
                    params.put("deviceid", device_id);
                    return params;
                }
            };
            // Same timeout, retry and backoff settings from Constants as the other requests.
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(this).addToRequestQue(request);
        } else {
            // Without a connection no request is made and the spinner never shows.
            ShowMessage.errorToast(this, Constants.NO_INTERNET_CONNECTION);
        }
    }
}
