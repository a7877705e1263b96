/*
 * Shows a staff user's shop list and account balance, posting the name and security token saved in
 * encrypted preferences with every request. onCreate binds the views, starts the balance and
 * shop-list requests, and wires pull-to-refresh and the settings button. getBalance writes into
 * balance_txt; sendRequest builds a new arrayList and installs a new CustomAdapterStaff on the
 * RecyclerView. Both requests go through the shared Volley queue from MySingleton, and their
 * replies are handled on the main thread in whatever order the server answers. A refresh clears
 * the rows and repeats the same two requests.
 */
package in.trect.imeify.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cleveroad.pulltorefresh.firework.FireworkyPullToRefreshLayout;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.R;
import in.trect.imeify.adapter.CustomAdapterStaff;
import in.trect.imeify.adapter.DataModelStaff;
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

public class StaffMainPage extends AppCompatActivity {

    RecyclerView recyclerView;

    RecyclerView.Adapter adapter;

    RecyclerView.LayoutManager layoutManager;

    /**
     * Set to true when a pull starts and back to false when the delayed reload runs; that value is
     * what setRefreshing receives.
     */
    private boolean mIsRefreshing = false;
    /**
     * Milliseconds the refresh animation plays before anything is fetched: 4500 means a pull waits
     * 4.5 s before the requests are sent.
     */
    private static final int REFRESH_DELAY = 4500;

    /**
     * Filled in onCreate from preferences and posted unchanged in both requests.
     */
    String sectoken, username, device_id;

    /**
     * Rows of the current adapter. sendRequest swaps in a new list on each reply, and a refresh
     * clears whichever list is current at that moment.
     */
    ArrayList<DataModelStaff> arrayList = new ArrayList<>();

    TextView balance_txt;

    /**
     * Holds only the last row built in sendRequest; every row is also added to arrayList.
     */
    DataModelStaff dataModelStaff;

    EncryptedPreferences encryptedPreferences;

    ImageButton settings;

    FireworkyPullToRefreshLayout mPullToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_main_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Both reads below go through this instance, so it is built before them.
        encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password").build();

        // A missing entry yields the literal "nil", which both requests then send to the server as
        // is.
        username = encryptedPreferences.getString("name", "nil");
        sectoken = encryptedPreferences.getString("sectoken", "nil");

        // Must come before the settings listener below, which uses the settings field that
        // initView assigns.
        initView();

        mPullToRefresh = (FireworkyPullToRefreshLayout) findViewById(R.id.pullToRefresh);

        // The two requests are queued independently, and neither waits for the other.
        getBalance();

        sendRequest();

        mPullToRefresh.setOnRefreshListener(new FireworkyPullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mIsRefreshing = true;

                // The reload is posted REFRESH_DELAY (4.5 s) after the pull, so the firework
                // animation plays before the rows disappear.
                mPullToRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The rows on screen are emptied, and the adapter told, before the new
                        // request; each reply fills a new list, so no shop is listed twice.
                        arrayList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        // Same order as in onCreate, but the replies may still arrive in either
                        // order.
                        getBalance();

                        sendRequest();

                        // The spinner stops as soon as both requests are queued, not when their
                        // replies arrive.
                        mPullToRefresh.setRefreshing(mIsRefreshing = false);
                    }
                }, REFRESH_DELAY);

            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StaffMainPage.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Posts the saved credentials to the shop-list endpoint and expects a JSON array of shop
     * objects. With no connection it only shows a toast.
     */
    public void sendRequest() {
        if (Connectivity.isConnected(getApplicationContext())) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/shoplist.php",

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                // Parsing the fetched Json String to JSON Array
                                JSONArray jsonArray = new JSONArray(response);
                                // A fresh list for each reply; the old adapter keeps its own list
                                // until setAdapter below replaces it.
                                arrayList = new ArrayList<>();

                                // An empty array gives an empty list and a blank screen, not an
                                // error.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    // Getting Json Object
                                    JSONObject json = jsonArray.getJSONObject(i);

                                    // getString throws JSONException if any of these keys is
                                    // missing. That ends the loop, and the catch skips setAdapter,
                                    // so the screen keeps its current rows.
                                    String id = json.getString("id");
                                    String name = json.getString("shopname");
                                    String district = json.getString("district");
                                    String mobile = json.getString("mob");
                                    String contact_name = json.getString("contactname");
                                    String member_id = json.getString("username");
                                    String alt_mobile = json.getString("altmob");
                                    String expired = json.getString("expired");
                                    String validity = json.getString("expiry");
                                    String address = json.getString("address");
                                    String pin_code = json.getString("pincode");

                                    String status;

                                    // The comparison is case-sensitive: "FALSE" gives Active,
                                    // while "TRUE", "false" or any other text gives Inactive.
                                    if (expired.equals("FALSE")) {
                                        status = "Active";
                                    } else {
                                        status = "Inactive";
                                    }

                                    //adding to model
                                    dataModelStaff = new DataModelStaff(id, name, member_id, address, pin_code, contact_name, alt_mobile, status, validity, district, mobile);


                                    arrayList.add(dataModelStaff);
                                }

                                //Creating custom adapter object
                                adapter = new CustomAdapterStaff(arrayList, StaffMainPage.this);

                                // The layout manager, animator and adapter are set again on every
                                // reply, not only on the first.
                                recyclerView.setHasFixedSize(true);

                                // use a linear layout manager
                                layoutManager = new LinearLayoutManager(StaffMainPage.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Failures are only logged; the user sees nothing and the rows stay as
                            // they are.
                            volleyError.printStackTrace();

                        }
                    }) {
                /**
                 * Passing the request parameters
                 */
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Sent as a form-encoded POST body. Both values are read once in onCreate.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    return params;
                }

            };

            // 10 s initial timeout, up to 4 retries, each adding twice the timeout (10 s, 30 s,
            // 90 s, ...), so a slow server can keep one request alive for minutes.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.VOLLEY_TIMEOUT,
                    Constants.VOLLEY_RETRY,
                    Constants.VOLLEY_BACKOFF));

            // The request is sent through the app-wide queue, and its reply goes to the listeners
            // above.
            MySingleton.getInstance(this).addToRequestQue(stringRequest);

        } else {
            // Offline, no request is made. After a refresh this leaves the screen empty, because
            // the rows were already cleared.
            ShowMessage.toast(this, "No Internet Connection");
        }

    }


    /**
     * Posts the same credentials to the balance endpoint and expects one JSON object with expired,
     * valid and amount. No retry policy is set here, so Volley's default applies.
     */
    public void getBalance() {
        if (Connectivity.isConnected(getApplicationContext())) {


            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/getbalance.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // The raw reply is logged before parsing. A body that is not a JSON
                            // object throws on the next line and is caught below.
                            Log.e("JSONResponse", s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);

                                Log.e("JsonObj", jsonObject.toString());

                                // A missing key throws here, and the catch leaves the balance text
                                // as it was.
                                String expired = jsonObject.getString("expired");
                                String validity = jsonObject.getString("valid");
                                String amount = jsonObject.getString("amount");

                                // The balance is shown only when expired is "FALSE" and valid is
                                // "TRUE". For example, expired "TRUE" or valid "FALSE" leaves
                                // balance_txt showing whatever it showed before.
                                switch (expired) {
                                    case "FALSE":
                                        switch (validity) {
                                            case "TRUE":
                                                Log.e("amount", amount);

                                                balance_txt.setText("Balance : " + amount);

                                                break;

                                        }

                                        break;

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Only logged; the balance text is left unchanged.
                            volleyError.printStackTrace();
                        }
                    }) {
                /**
                 * Passing the request parameters
                 */
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    return params;
                }

            };

            MySingleton.getInstance(this).addToRequestQue(stringRequest);

        } else {
            // When offline, both this method and sendRequest show a toast, so a refresh without a
            // connection shows two messages.
            ShowMessage.errorToast(this, "No Internet Connection");
        }

    }

    /**
     * Must run after setContentView; before that every lookup returns null.
     */
    public void initView() {
        //Initializing Views
        recyclerView = (RecyclerView) findViewById(R.id.reported_recycler_view);
        balance_txt = (TextView) findViewById(R.id.balance_txt);
        settings = (ImageButton) findViewById(R.id.settings);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_page, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Same destination as the settings button wired in onCreate.
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
