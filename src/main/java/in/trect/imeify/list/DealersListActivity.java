/*
 * Loads a list of dealer accounts and shows it in a RecyclerView. onCreate reads the stored login
 * name and token from encrypted preferences, then initView looks up the views, and only then does
 * requestServer use them. requestServer posts the login to the dealers list endpoint with Volley.
 * The response listener turns the returned JSON array into DataModelDistributorList rows and binds
 * them through CustomAdapterDealersList. A network error or an unparsable body sends the user to
 * HomePage in a fresh task instead.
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
import in.trect.imeify.adapter.CustomAdapterDealersList;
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

public class DealersListActivity extends AppCompatActivity {

    RecyclerView recyclerView;

    /**
     * Login name and token from onCreate; getParams posts these fields, so they must be set before
     * requestServer queues the request.
     */
    String username, sectoken;
    EncryptedPreferences encryptedPreferences;
    CircularProgressView progressView;

    /**
     * Holds only the row most recently built by the parse loop; the full list is arrayList.
     */
    DataModelDistributorList dataModelDistributorList;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Rows parsed from the server reply; requestServer runs once per onCreate, so it holds the
     * rows of a single response.
     */
    ArrayList<DataModelDistributorList> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealers_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Both reads fall back to "nil" when the key is absent, and that text is then sent as the
        // POST value.
        encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password").build();
        username = encryptedPreferences.getString("name", "nil");
        sectoken = encryptedPreferences.getString("sectoken", "nil");

        initView();
        requestServer();
    }

    public void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.dealers_list_recycler_view);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        // Kept hidden until requestServer confirms a connection, so an offline start shows no
        // spinner.
        progressView.setVisibility(View.GONE);
    }

    private void requestServer(){

        // Offline, no request is built: only an error toast appears, the list stays empty and
        // nothing retries.
        if(Connectivity.isConnected(getApplicationContext())) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();

            // Volley delivers both listeners on the main thread, which is why they can change
            // views directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/dealerslist.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("JSONResponse", response);
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);

                            // A body that trims to exactly "null" is skipped with no message and
                            // no adapter, leaving a blank list; an empty array "[]" instead
                            // attaches an adapter with zero rows.
                            if (!response.trim().equals("null")) {
                                try {
                                    // Any body that is not a JSON array, such as a JSON object,
                                    // throws here and goes to the catch below.
                                    JSONArray jsonArray = new JSONArray(response);

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // getString throws when a key is missing, so one
                                        // incomplete object aborts the whole list; rows added
                                        // before it stay in arrayList but are never shown.
                                        String id = jsonObject.getString("id");
                                        // This local shadows the username field only inside the
                                        // loop; getParams still reads the field.
                                        String username = jsonObject.getString("username");
                                        String name = jsonObject.getString("name");
                                        String contactname = jsonObject.getString("contactname");
                                        String mob = jsonObject.getString("mob");
                                        String altmob = jsonObject.getString("altmob");
                                        String address = jsonObject.getString("address");
                                        String credit = jsonObject.getString("credit");
                                        String joindate = jsonObject.getString("joindate");
                                        // The retail_no value fills the model's last constructor
                                        // slot.
                                        String dealersno = jsonObject.getString("retail_no");

                                        dataModelDistributorList = new DataModelDistributorList(id, username, name, contactname, mob, altmob, address, credit, joindate, dealersno);
                                        arrayList.add(dataModelDistributorList);

                                    }

                                    // The adapter is attached only after every row has parsed, so
                                    // the list appears complete in one step.
                                    adapter = new CustomAdapterDealersList(arrayList, DealersListActivity.this);
                                    // RecyclerView may skip some layout passes because its own
                                    // size does not change with adapter content.
                                    recyclerView.setHasFixedSize(true);
                                    layoutManager = new LinearLayoutManager(DealersListActivity.this);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);


                                } catch (JSONException e) {
                                    // A parse failure shows the same connection warning as a
                                    // network error, then HomePage opens.
                                    e.printStackTrace();
                                    ShowMessage.warningToast(DealersListActivity.this, "Make sure you have a working Internet Connection");
                                    Intent intent = new Intent(DealersListActivity.this, HomePage.class);
                                    // NEW_TASK with CLEAR_TASK discards the current task, this
                                    // screen included, so Back from HomePage cannot return here.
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
                    // Reached once the retry policy has no attempts left, or on an HTTP error
                    // status; the user is then sent to HomePage just as after a parse failure.
                    error.printStackTrace();
                    ShowMessage.warningToast(DealersListActivity.this, "Make sure you have a working Internet Connection");
                    Intent intent = new Intent(DealersListActivity.this, HomePage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley sends this map form-encoded as the POST body, and reads the
                    // activity's username and sectoken fields when it builds the body.
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    return params;
                }
            };

            // Timeout, retry count and backoff multiplier come from Constants; each retry's
            // timeout grows by the multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT,
                    Constants.VOLLEY_RETRY,
                    Constants.VOLLEY_BACKOFF
            ));

            // Queuing is what sends the request; this method returns at once and the listeners run
            // later.
            MySingleton.getInstance(this).addToRequestQue(stringRequest);
        }else
            ShowMessage.errorToast(DealersListActivity.this, "No Internet Connection");
    }
}
