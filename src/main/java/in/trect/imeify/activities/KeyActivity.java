/*
 * Takes a registration key from the user, posts it to the key-check endpoint and acts on the "key"
 * field of the JSON reply. "VALID" opens RegistrationActivity with the key, usertype and country
 * from the reply, plus either the requester's details or a "from" of "key"; "USED" sends the user
 * to login as the only activity of a new task; any other answer shows an invalid-key error and
 * keeps the screen. The key field carries the typed key from the click handler to getParams, which
 * reads it when Volley builds the body.
 */
package in.trect.imeify.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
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

import in.trect.imeify.R;
import in.trect.imeify.app.Constants;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.app.Validation;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.sync.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a registration key with the licence server. Only a key the server calls "VALID" opens
 * RegistrationActivity, with the user type and country the server gives for that key.
 */
public class KeyActivity extends AppCompatActivity {

    TextInputLayout key_layout;
    EditText edit_key;
    Button continue_btn;
    CircularProgressView progressView;
    /**
     * Trimmed key from the last continue click; read by getParams and by the VALID branch, so a
     * second click while a request is pending replaces what both of them see.
     */
    String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        key_layout = (TextInputLayout) findViewById(R.id.key_layout);
        edit_key = (EditText) findViewById(R.id.key);
        continue_btn = (Button) findViewById(R.id.continue_btn);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        progressView.setVisibility(View.GONE);

        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming sends " AB12 " as "AB12", and a field holding only spaces becomes ""
                // before the blank check.
                key = edit_key.getText().toString().trim();
                if (Validation.isBlank(key)) {
                    key_layout.setError(Constants.ENTER_VALID_KEY);
                    edit_key.requestFocus();
                } else {
                    sendRequest();
                }
            }
        });
    }

    public void sendRequest() {
        // With no connection no request is built and only an error toast shows.
        if (Connectivity.isConnected(getApplicationContext())) {
            // The spinner is shown before queuing and hidden first thing in both listeners, so
            // every outcome clears it.
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            StringRequest request = new StringRequest(Request.Method.POST, "https://registration.example/keycheck.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply without "key", or a body that is not JSON, throws here and ends
                        // in the catch, which shows the connection warning rather than the
                        // invalid-key error.
                        String answer = jsonObject.getString("key");
                        if (answer.equals("VALID")) {
                            ShowMessage.successToast(KeyActivity.this, Constants.VALID_KEY);
                            Intent intent = new Intent(KeyActivity.this, RegistrationActivity.class);
                            intent.putExtra("key", key);
                            // usertype and country must also be in a VALID reply; if either is
                            // missing the JSONException path runs and registration never opens.
                            intent.putExtra("usertype", jsonObject.getString("usertype"));
                            intent.putExtra("country", jsonObject.getString("country"));
                            // A key requested through the callback form carries the requester's
                            // details, which prefill the registration form.
                            if (jsonObject.has("name")) {
                                // Only "name" is tested; email, mobile and district are then
                                // required, and a reply with a name but no email falls into the
                                // catch.
                                intent.putExtra("from", "keycallback");
                                intent.putExtra("name", jsonObject.getString("name"));
                                intent.putExtra("email", jsonObject.getString("email"));
                                intent.putExtra("mobile", jsonObject.getString("mobile"));
                                intent.putExtra("district", jsonObject.getString("district"));
                            } else {
                                intent.putExtra("from", "key");
                            }
                            startActivity(intent);
                            // Finishing here means back from the registration form does not return
                            // to key entry.
                            finish();
                        } else if (answer.equals("USED")) {
                            ShowMessage.infoToast(KeyActivity.this, Constants.ALREADY_USED_KEY);
                            Intent intent = new Intent(KeyActivity.this, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the task, so LoginActivity becomes
                            // its only activity and this screen cannot be returned to.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // equals is case-sensitive, so any answer but exactly "VALID" or
                            // "USED", "valid" included, counts as an invalid key.
                            ShowMessage.errorToast(KeyActivity.this, Constants.INVALID_KEY);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessage.warningToast(KeyActivity.this, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    ShowMessage.warningToast(KeyActivity.this, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("key", key);
                    return params;
                }
            };
            // Timeout, retry count and backoff multiplier come from Constants, the same policy the
            // other screens here use.
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            // The shared queue from MySingleton runs the request off the main thread and calls
            // both listeners back on it, so they may touch views.
            MySingleton.getInstance(this).addToRequestQue(request);
        } else {
            ShowMessage.errorToast(this, Constants.NO_INTERNET_CONNECTION);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like the back button here, where the other screens call finish directly.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
