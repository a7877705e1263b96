/*
 * Loads the signed-in user's reported IMEIs once, when the screen is created: sendRequest posts
 * the stored username and sectoken, parses the JSON array reply into DataModelReported items held
 * in arrayList, and attaches a CustomAdapterReporeted over that list to the RecyclerView. Each
 * item's "found" value is turned into display text, and a reply of "null" leaves the screen empty
 * with no adapter. Both listeners hide the spinner before anything else.
 */
package in.trect.imeify.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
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
import in.trect.imeify.adapter.CustomAdapterReporeted;
import in.trect.imeify.adapter.DataModelReported;
import in.trect.imeify.app.Constants;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.sync.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every IMEI the signed-in user reported, with its found state; a tap opens ReportedStatus.
 */
public class ReportedIMEI extends AppCompatActivity {

    RecyclerView recyclerView;
    CircularProgressView progressView;
    String username, sectoken;
    /**
     * Filled only by the response listener and passed to the adapter; since sendRequest runs once
     * from onCreate, each instance loads the list once.
     */
    ArrayList<DataModelReported> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reported_imei);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Same store and encryption password as the login screen that writes these entries; "nil"
        // is used when one is missing.
        EncryptedPreferences encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password").build();
        username = encryptedPreferences.getString("name", "nil");
        sectoken = encryptedPreferences.getString("sectoken", "nil");

        recyclerView = (RecyclerView) findViewById(R.id.reported_recycler_view);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        progressView.setVisibility(View.GONE);

        // The spinner is hidden above first so sendRequest can show it only while the request is
        // pending.
        sendRequest();
    }

    public void sendRequest() {
        if (Connectivity.isConnected(getApplicationContext())) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/reportedimei.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    // "null" means the user has reported nothing, and the list stays empty.
                    if (response.trim().equals("null")) {
                        return;
                    }
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Each element must carry all sixteen fields read below; one missing field
                        // throws and stops the loop, so items already added stay in arrayList but
                        // no adapter is set and the connection warning shows.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String found = jsonObject.getString("found");
                            // Case-sensitive mapping: "TRUE" gives "Found", "FALSE" gives "Not
                            // Found", and anything else, "true" or "" included, gives "Pending".
                            if (found.equals("TRUE")) {
                                found = "Found";
                            } else if (found.equals("FALSE")) {
                                found = "Not Found";
                            } else {
                                found = "Pending";
                            }
                            // Arguments follow the constructor's order, with the mapped label in
                            // fifth place, not the raw "found" value.
                            arrayList.add(new DataModelReported(jsonObject.getString("imei"), jsonObject.getString("model"),
                                    jsonObject.getString("time"), jsonObject.getString("date"), found,
                                    jsonObject.getString("foundshopname"), jsonObject.getString("founddate"),
                                    jsonObject.getString("foundtime"), jsonObject.getString("foundmob"),
                                    jsonObject.getString("foundaltmob"), jsonObject.getString("foundcontactname"),
                                    jsonObject.getString("foundaddress"), jsonObject.getString("founddistrict"),
                                    jsonObject.getString("dbid"), jsonObject.getString("cname"), jsonObject.getString("cmob")));
                        }
                        // The RecyclerView is set up only after parsing succeeds, so an empty
                        // array "[]" still gets an empty adapter while "null" gets none.
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(ReportedIMEI.this));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // The adapter gets this activity as its context along with the list.
                        recyclerView.setAdapter(new CustomAdapterReporeted(arrayList, ReportedIMEI.this));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessage.warningToast(ReportedIMEI.this, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    ShowMessage.warningToast(ReportedIMEI.this, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    return params;
                }
            };
            // Same timeout, retry and backoff settings from Constants as the other requests.
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(this).addToRequestQue(request);
        } else {
            // Without a connection nothing is loaded and the list stays empty until the screen is
            // opened again.
            ShowMessage.errorToast(this, Constants.NO_INTERNET_CONNECTION);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen instead of starting a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
