/*
 * Loads the list of accounts from the super-distributors endpoint and shows it in a RecyclerView.
 * onCreate reads the saved login name and token from encrypted preferences, calls initView to find
 * the views, then calls requestServer, which relies on those views. requestServer posts the login
 * with Volley. Its response listener parses the JSON array into DataModelDistributorList rows,
 * which CustomAdapterDistributorList displays. Connection errors and unparsable replies both end
 * by opening HomePage as a new task.
 */
package in.trect.imeify.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.R;
import in.trect.imeify.adapter.CustomAdapterDistributorList;
import in.trect.imeify.adapter.DataModelDistributorList;
import in.trect.imeify.app.Constants;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.sync.MySingleton;
import in.trect.imeify.user.HomePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributorsListActivity extends AppCompatActivity {

    RecyclerView recyclerView;

    /**
     * Filled in onCreate and read by getParams as the POST body, so they must be set before
     * requestServer runs.
     */
    String username, sectoken;
    EncryptedPreferences encryptedPreferences;
    CircularProgressView progressView;

    /**
     * Only the last row created in the parse loop; the list itself lives in arrayList.
     */
    DataModelDistributorList dataModelDistributorList;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Parsed rows; a single requestServer call per onCreate means it carries one response's
     * entries.
     */
    ArrayList<DataModelDistributorList> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributors_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Missing keys yield "nil", which is then posted as-is in place of a real value.
        encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password").build();
        username = encryptedPreferences.getString("name", "nil");
        sectoken = encryptedPreferences.getString("sectoken", "nil");

        initView();
        requestServer();
    }

    public void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.distributors_list_recycler_view);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        // Stays hidden unless requestServer finds a connection, so no spinner shows while offline.
        progressView.setVisibility(View.GONE);
    }

    private void requestServer(){

        // Without a connection nothing is sent: an error toast appears and the empty list stays
        // with no retry.
        if(Connectivity.isConnected(getApplicationContext())) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();

            // Volley runs both listeners on the main thread, so they may update views directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/superdistributerslist.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("JSONResponse", response);
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);

                            // If the trimmed body is exactly "null", nothing happens: no message,
                            // no adapter, an empty screen. A body of "[]" still attaches an
                            // adapter, just with no rows.
                            if (!response.trim().equals("null")) {
                                try {
                                    // A body that is not a JSON array, for example a JSON object,
                                    // throws here and reaches the catch below.
                                    JSONArray jsonArray = new JSONArray(response);

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // getString throws if any key is missing, so a single
                                        // incomplete object cancels the whole list; rows already
                                        // added to arrayList are never displayed.
                                        String id = jsonObject.getString("id");
                                        // Shadows the username field within this loop only; the
                                        // request parameters still come from the field.
                                        String username = jsonObject.getString("username");
                                        String name = jsonObject.getString("name");
                                        String contactname = jsonObject.getString("contactname");
                                        String mob = jsonObject.getString("mob");
                                        String altmob = jsonObject.getString("altmob");
                                        String address = jsonObject.getString("address");
                                        String credit = jsonObject.getString("credit");
                                        String joindate = jsonObject.getString("joindate");
                                        // The subdist_no value goes into the model's last
                                        // constructor slot.
                                        String distributorsno = jsonObject.getString("subdist_no");

                                        dataModelDistributorList = new DataModelDistributorList(id, username, name, contactname, mob, altmob, address, credit, joindate, distributorsno);
                                        arrayList.add(dataModelDistributorList);

                                    }

                                    // Binding waits until all rows have parsed, so the list
                                    // appears complete at once.
                                    adapter = new CustomAdapterDistributorList(arrayList, DistributorsListActivity.this);
                                    // The RecyclerView's own size does not change with its
                                    // contents, so RecyclerView can skip some layout passes.
                                    recyclerView.setHasFixedSize(true);
                                    layoutManager = new LinearLayoutManager(DistributorsListActivity.this);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);


                                } catch (JSONException e) {
                                    // A malformed reply gets the same connection warning as a
                                    // network failure, then HomePage opens.
                                    e.printStackTrace();
                                    ShowMessage.warningToast(DistributorsListActivity.this, "Make sure you have a working Internet Connection");
                                    Intent intent = new Intent(DistributorsListActivity.this, HomePage.class);
                                    // NEW_TASK together with CLEAR_TASK clears the existing task,
                                    // removing this screen, so Back from HomePage cannot come back
                                    // here.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Runs once the retry policy gives up, or on an HTTP error status; the user is
                    // then sent to HomePage just as after a parse failure.
                    error.printStackTrace();
                    ShowMessage.warningToast(DistributorsListActivity.this, "Make sure you have a working Internet Connection");
                    Intent intent = new Intent(DistributorsListActivity.this, HomePage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley form-encodes this map as the POST body, reading the activity's
                    // username and sectoken fields when it builds the body.
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    return params;
                }
            };

            // Initial timeout, retry count and backoff multiplier are taken from Constants; the
            // timeout grows by the multiplier on each retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT,
                    Constants.VOLLEY_RETRY,
                    Constants.VOLLEY_BACKOFF
            ));

            // The request is sent once queued; control returns immediately and the listeners run
            // later.
            MySingleton.getInstance(this).addToRequestQue(stringRequest);
        }else
            ShowMessage.errorToast(DistributorsListActivity.this, "No Internet Connection");
    }
}
