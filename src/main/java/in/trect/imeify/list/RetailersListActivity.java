/*
 * Loads the list of retailer accounts and shows it in a RecyclerView. onCreate pulls the stored
 * login name and token from encrypted preferences, runs initView to bind the views, then calls
 * requestServer, which depends on them. requestServer posts the login with Volley. The response
 * listener builds DataModelDistributorList rows from the JSON array and hands them to
 * CustomAdapterRetailersList. On any network error or unparsable reply the user is moved to
 * HomePage in a new task.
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
import in.trect.imeify.adapter.CustomAdapterRetailersList;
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

public class RetailersListActivity extends AppCompatActivity {

    RecyclerView recyclerView;

    /**
     * Set in onCreate and posted by getParams, so they must be assigned before requestServer
     * queues the request.
     */
    String username, sectoken;
    EncryptedPreferences encryptedPreferences;
    CircularProgressView progressView;

    /**
     * Only the row most recently made by the parse loop; all rows are kept in arrayList.
     */
    DataModelDistributorList dataModelDistributorList;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Rows from the server reply; requestServer is called once per onCreate, so it reflects one
     * response.
     */
    ArrayList<DataModelDistributorList> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailers_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // An absent key gives "nil", and that string is what gets posted for the field.
        encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password").build();
        username = encryptedPreferences.getString("name", "nil");
        sectoken = encryptedPreferences.getString("sectoken", "nil");

        initView();
        requestServer();
    }

    public void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.retailers_list_recycler_view);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        // Hidden until requestServer sees a connection, so an offline launch shows no spinner.
        progressView.setVisibility(View.GONE);
    }

    private void requestServer(){

        // Offline, no request is made: an error toast is shown, the list stays empty and there is
        // no retry.
        if(Connectivity.isConnected(getApplicationContext())) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();

            // Volley calls both listeners on the main thread, so touching views inside them is
            // allowed.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/retailerslist.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("JSONResponse", response);
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);

                            // A trimmed body equal to "null" is ignored: no adapter and no
                            // message, just an empty screen. A "[]" body still attaches an adapter
                            // with zero rows.
                            if (!response.trim().equals("null")) {
                                try {
                                    // Anything other than a JSON array, a JSON object for
                                    // instance, throws here and falls to the catch below.
                                    JSONArray jsonArray = new JSONArray(response);

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // getString throws on a missing key, so one incomplete
                                        // object abandons the whole list; rows already in
                                        // arrayList are never shown.
                                        String id = jsonObject.getString("id");
                                        // This local hides the username field only within the
                                        // loop; getParams keeps reading the field.
                                        String username = jsonObject.getString("username");
                                        String name = jsonObject.getString("name");
                                        String contactname = jsonObject.getString("contactname");
                                        String mob = jsonObject.getString("mob");
                                        String altmob = jsonObject.getString("altmob");
                                        String address = jsonObject.getString("address");
                                        String credit = jsonObject.getString("credit");
                                        String joindate = jsonObject.getString("joindate");
                                        // The cust_no value goes into the model's last constructor
                                        // slot, held here in a variable named dealersno.
                                        String dealersno = jsonObject.getString("cust_no");

                                        dataModelDistributorList = new DataModelDistributorList(id, username, name, contactname, mob, altmob, address, credit, joindate, dealersno);
                                        arrayList.add(dataModelDistributorList);

                                    }

                                    // The adapter is set only after every row has parsed, so the
                                    // full list appears at once.
                                    adapter = new CustomAdapterRetailersList(arrayList, RetailersListActivity.this);
                                    // RecyclerView's own size is independent of its contents here,
                                    // so some layout passes can be skipped.
                                    recyclerView.setHasFixedSize(true);
                                    layoutManager = new LinearLayoutManager(RetailersListActivity.this);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);


                                } catch (JSONException e) {
                                    // A bad reply produces the same connection warning as a
                                    // network failure, followed by HomePage.
                                    e.printStackTrace();
                                    ShowMessage.warningToast(RetailersListActivity.this, "Make sure you have a working Internet Connection");
                                    Intent intent = new Intent(RetailersListActivity.this, HomePage.class);
                                    // NEW_TASK plus CLEAR_TASK wipes the current task, this screen
                                    // with it, so Back from HomePage will not return here.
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
                    // Called when the retry policy runs out of attempts, or on an HTTP error
                    // status; the user is then sent to HomePage just as after a parse failure.
                    error.printStackTrace();
                    ShowMessage.warningToast(RetailersListActivity.this, "Make sure you have a working Internet Connection");
                    Intent intent = new Intent(RetailersListActivity.this, HomePage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley sends this map form-encoded as the POST body, reading the activity's
                    // username and sectoken fields when it builds the body.
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    return params;
                }
            };

            // Constants supplies the timeout, retry count and backoff multiplier; each retry
            // lengthens the timeout by the multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT,
                    Constants.VOLLEY_RETRY,
                    Constants.VOLLEY_BACKOFF
            ));

            // Adding to the queue sends the request; the method ends here and the listeners fire
            // later.
            MySingleton.getInstance(this).addToRequestQue(stringRequest);
        }else
            ShowMessage.errorToast(RetailersListActivity.this, "No Internet Connection");
    }
}
