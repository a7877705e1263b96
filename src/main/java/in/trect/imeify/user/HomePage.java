/*
 * Shows the owner's home screen: a button that opens MyImei and, only when the stored
 * enableportfolio flag is exactly "TRUE", a list of portfolio items fetched from the server.
 * onCreate reads the username and session token from encrypted preferences, and sendRequest posts
 * them; the response handler turns the JSON array into DataModelPortfolio rows and hands them to
 * CustomAdapterPortfolio. The progress spinner is visible only while the request is in flight. The
 * options menu comes from SettingsMenuActivity.
 */
package in.trect.imeify.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.R;
import in.trect.imeify.activities.SettingsMenuActivity;
import in.trect.imeify.adapter.CustomAdapterPortfolio;
import in.trect.imeify.adapter.DataModelPortfolio;
import in.trect.imeify.app.Constants;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.my_imei.MyImei;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.sync.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen of a phone owner (usertype "3"): the way to their IMEIs and, when the portfolio is
 * enabled for them, the phones shops offer; a tap on one opens ShowPortfolio.
 */
public class HomePage extends SettingsMenuActivity {

    RecyclerView recyclerView;
    CircularProgressView progressView;
    /**
     * Both are read once in onCreate, fall back to "nil" when preferences lack them, and are
     * reused by every request.
     */
    String username, sectoken;
    /**
     * Filled only by sendRequest's response and never cleared, so a second call would append the
     * same items after the first set.
     */
    ArrayList<DataModelPortfolio> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        EncryptedPreferences encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password").build();
        username = encryptedPreferences.getString("name", "nil");
        sectoken = encryptedPreferences.getString("sectoken", "nil");

        recyclerView = (RecyclerView) findViewById(R.id.portfolio_recycler_view);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        // Hidden at the start so the spinner appears only while a request runs; users with the
        // portfolio off never see it.
        progressView.setVisibility(View.GONE);

        findViewById(R.id.my_imei_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePage.this, MyImei.class));
            }
        });

        // The comparison is exact and case-sensitive: "true" or a missing key (fallback "nil")
        // sends no request and leaves the list empty.
        if (encryptedPreferences.getString("enableportfolio", "nil").equals("TRUE")) {
            sendRequest();
        }
    }

    public void sendRequest() {
        // Offline, no request is made and only an error toast is shown; the list stays as it was.
        if (Connectivity.isConnected(getApplicationContext())) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            // The POST body comes from getParams below; the reply is parsed as a JSON array of
            // items.
            StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/shopportfolio.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The spinner is stopped before parsing so it disappears even when parsing
                    // fails.
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    try {
                        // A reply that is not a JSON array, such as a JSON object, throws
                        // JSONException and ends in the catch below with the connection warning.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Image paths come relative and may hold escaped slashes, as in
                            // ShopPortfolio.
                            String turl = "https://backend.example/" + jsonObject.getString("turl").replaceAll("\\\\", "");
                            // replaceAll takes a regex: the Java literal "\\\\" is the pattern \\,
                            // which matches a single backslash, so a path such as img\/a.jpg
                            // becomes img/a.jpg before the host prefix is added.
                            String url = "https://backend.example/" + jsonObject.getString("url").replaceAll("\\\\", "");
                            // Items are added one at a time; if a later element lacks a key,
                            // getString throws, the earlier items stay in arrayList, and no
                            // adapter is set.
                            arrayList.add(new DataModelPortfolio(url, turl, jsonObject.getString("title"),
                                    jsonObject.getString("description"), jsonObject.getString("price"),
                                    jsonObject.getString("shop"), jsonObject.getString("id")));
                        }
                        // The layout manager, animator and adapter are set only after every item
                        // parses, so the list stays empty until a complete reply arrives.
                        recyclerView.setLayoutManager(new LinearLayoutManager(HomePage.this));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(new CustomAdapterPortfolio(arrayList, HomePage.this));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessage.warningToast(HomePage.this, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
                    }
                }
            }, new Response.ErrorListener() {
                // A timeout after the retry policy is used up, no connection, or an HTTP error
                // status all arrive here.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    ShowMessage.warningToast(HomePage.this, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls this while building the request body and sends the entries as
                    // form fields.
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    return params;
                }
            };
            // Timeout, retry count and backoff multiplier come from Constants, the same values
            // PhoneUpload's request uses.
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            // Goes on the app-wide queue; Volley delivers the callbacks on the main thread, which
            // is why they can change views directly.
            MySingleton.getInstance(this).addToRequestQue(request);
        } else {
            ShowMessage.errorToast(this, Constants.NO_INTERNET_CONNECTION);
        }
    }
}
