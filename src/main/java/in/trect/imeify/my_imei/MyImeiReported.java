/*
 * Shows the report status of one IMEI, passed in through the "imei" intent extra, and lets the
 * user delete that report or open its last known location. sendRequest posts username, sectoken
 * and that IMEI, then maps each JSON row into a DataModelMyImeiReported, turning the raw found
 * flag into a readable label. A "null" reply instead reveals the no-report text and the two action
 * buttons. The remove button opens RemoveIMEIDialog, whose positive callback runs removeImei; on
 * success that sends the user to a home screen chosen by usertype. The location button runs
 * getLocationRequest, which opens the returned URL in whatever app handles it. All three requests
 * share the stored credentials, imei_prv and the same retry policy.
 */
package in.trect.imeify.my_imei;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cleveroad.pulltorefresh.firework.FireworkyPullToRefreshLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.R;
import in.trect.imeify.activities.MainPage;
import in.trect.imeify.adapter.CustomAdapterMyImeiReported;
import in.trect.imeify.adapter.DataModelMyImeiReported;
import in.trect.imeify.app.Constants;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.fragment.RemoveIMEIDialog;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.sync.MySingleton;
import in.trect.imeify.user.HomePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the dialog's listener interface lets RemoveIMEIDialog call back into
 * onDialogPositiveClick and onDialogNegativeClick on this activity.
 */
public class MyImeiReported extends AppCompatActivity implements RemoveIMEIDialog.RemoveIMEIDialogListener{

    RecyclerView recyclerView;
    CircularProgressView progressView;
    TextView no_imei;
    FloatingActionButton remove_btn,location_btn;
    /**
     * imei_prv comes from the launching intent and is sent with every request. usertype picks the
     * screen to return to: "0" means MainPage and "3" means HomePage.
     */
    String username,sectoken,imei_prv,usertype;
    EncryptedPreferences encryptedPreferences;

    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    DataModelMyImeiReported dataModelMyImeiReported;
    /**
     * The list the adapter shows. The refresh runnable clears it and tells the adapter; each reply
     * fills a new list, so a refetch replaces the rows instead of duplicating them.
     */
    ArrayList<DataModelMyImeiReported> arrayList = new ArrayList<>();

    /**PULL TO REFRESH**/
    FireworkyPullToRefreshLayout mPullToRefresh;
    /**
     * Milliseconds the refresh animation plays before the list is reloaded, so 4.5 s.
     */
    private static final int REFRESH_DELAY = 4500;
    /**
     * Set when a pull starts and reset in the delayed runnable; it only feeds the setRefreshing
     * call.
     */
    private boolean mIsRefreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_imei_reported);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching intent must carry extras with an "imei" string, because imei_prv is read
        // straight from them with no fallback.
        Bundle extras = getIntent().getExtras();
        Log.e("Bundle",extras.toString());
        imei_prv = extras.getString("imei");

        // Built before the three reads below; each read falls back to "nil" when its key is
        // missing, so a missing usertype matches neither "0" nor "3" later.
        encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password")
                .build();
        username = encryptedPreferences.getString("name","nil");
        sectoken = encryptedPreferences.getString("sectoken","nil");
        usertype = encryptedPreferences.getString("usertype","nil");

        /*Progress view*/
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        // Hidden until a request starts; each request method shows it and its success callback
        // hides it.
        progressView.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.reported_recycler_view);
        no_imei = (TextView) findViewById(R.id.no_imei_reported);

        /**PULL TO REFRESH**/
        mPullToRefresh = (FireworkyPullToRefreshLayout) findViewById(R.id.pullToRefresh);
        remove_btn = (FloatingActionButton) findViewById(R.id.remove_btn);
        location_btn = (FloatingActionButton) findViewById(R.id.location_btn);

        // Runs only after every view is bound, because the response callback writes to
        // progressView, no_imei, both buttons and recyclerView.
        sendRequest();

        mPullToRefresh.setOnRefreshListener(new FireworkyPullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mIsRefreshing = true;
                // Runs on the UI thread after the delay. setRefreshing(false) runs as soon as the
                // request is queued, not when the reply comes back.
                mPullToRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The rows on screen are cleared, and the adapter told, before the
                        // refetch.
                        arrayList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        sendRequest();
                        mPullToRefresh.setRefreshing(mIsRefreshing = false);
                    }
                }, REFRESH_DELAY);

            }
        });

        // Deletion is not sent straight away; it goes through the confirmation dialog, and only a
        // positive click reaches removeImei.
        remove_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveIMEIDialog();
            }
        });

        // The location lookup runs immediately with no confirmation and no spinner.
        location_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocationRequest();
            }
        });
    }

    /**
     * When offline it only shows an error toast. Otherwise it posts username, sectoken and
     * imei_prv, and the callback either shows the no-report state or rebuilds the list.
     */
    public void sendRequest(){

        Log.e("username imei",username+" "+imei_prv);
        if (Connectivity.isConnected(getApplicationContext())) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://server.example/newuserimeistatus.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);

                            // A trimmed body of "null" is the only path in this method that makes
                            // no_imei and both action buttons visible. A reply that parses as an
                            // array leaves them as they were.
                            if (response.trim().equals("null")){

                                no_imei.setVisibility(View.VISIBLE);
                                remove_btn.setVisibility(View.VISIBLE);
                                location_btn.setVisibility(View.VISIBLE);

                            }else {

                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    arrayList = new ArrayList<>();

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String found = jsonObject.getString("found");
                                        // The match is exact and case-sensitive: "TRUE" becomes
                                        // "Found", "FALSE" becomes "Not Found", and any other
                                        // value, even "true", becomes "Pending".
                                        if (found.equals("TRUE")) {
                                            found = "Found";
                                        } else if (found.equals("FALSE")) {
                                            found = "Not Found";
                                        } else {
                                            found = "Pending";
                                        }
                                        // Each row must carry all fifteen keys read below. One
                                        // missing key throws JSONException, which stops the loop
                                        // and jumps to the catch block, leaving the rows already
                                        // added in arrayList.
                                        String imei = jsonObject.getString("imei");
                                        String model = jsonObject.getString("model");
                                        String nodeTime = jsonObject.getString("time");
                                        String nodeDate = jsonObject.getString("date");
                                        String foundShopName = jsonObject.getString("foundshopname");
                                        String foundDate = jsonObject.getString("founddate");
                                        String foundTime = jsonObject.getString("foundtime");
                                        String foundMobile = jsonObject.getString("foundmob");
                                        String foundAltMobile = jsonObject.getString("foundaltmob");
                                        String foundContactname = jsonObject.getString("foundcontactname");
                                        String foundAddress = jsonObject.getString("foundaddress");
                                        String foundDistrict = jsonObject.getString("founddistrict");
                                        String foundDbid = jsonObject.getString("dbid");
                                        String customerName = jsonObject.getString("cname");
                                        String customerMob = jsonObject.getString("cmob");


                                        // The constructor takes the converted found label in fifth
                                        // place, after date, which is not the order the fields are
                                        // read from the JSON.
                                        dataModelMyImeiReported = new DataModelMyImeiReported(imei, model, nodeTime, nodeDate, found,
                                                foundShopName, foundDate, foundTime, foundMobile, foundAltMobile, foundContactname,
                                                foundAddress, foundDistrict, foundDbid, customerName, customerMob);
                                        arrayList.add(dataModelMyImeiReported);
                                    }

                                    // Each successful fetch attaches a new adapter and layout
                                    // manager instead of notifying the old adapter.
                                    adapter = new CustomAdapterMyImeiReported(arrayList, MyImeiReported.this);
                                    recyclerView.setHasFixedSize(true);
                                    layoutManager = new LinearLayoutManager(MyImeiReported.this);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    // A malformed body shows no toast here. It only sends the user
                                    // home: "0" goes to MainPage, "3" goes to HomePage, and any
                                    // other usertype stays on this screen.
                                    if (usertype.equals("0")) {
                                        Intent j = new Intent(MyImeiReported.this, MainPage.class);
                                        j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(j);
                                    } else if (usertype.equals("3")) {
                                        Intent j = new Intent(MyImeiReported.this, HomePage.class);
                                        j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(j);
                                    }

                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure adds a warning toast, then uses the same usertype
                    // routing as the parse failure above.
                    error.printStackTrace();
                    ShowMessage.warningToast(MyImeiReported.this,"Make sure you have a working Internet Connection");
                    if (usertype.equals("0")){
                        Intent j = new Intent(MyImeiReported.this, MainPage.class);
                        j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(j);
                    }else if (usertype.equals("3")){
                        Intent j = new Intent(MyImeiReported.this, HomePage.class);
                        j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(j);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("sectoken",sectoken);
                    // The IMEI from the launching intent picks which report the server describes.
                    params.put("imei",imei_prv);
                    return params;
                }
            };
            // Volley waits 10000 ms for the first attempt and allows up to 4 retries, each timeout
            // grown by the 2.0 backoff (timeout += timeout × 2.0): 10 s, 30 s, 90 s and so on.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY,
                    Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(MyImeiReported.this).addToRequestQue(stringRequest);

        } else {
            ShowMessage.errorToast(MyImeiReported.this,"No Internet Connection");
        }
    }

    /**
     * Called only from onDialogPositiveClick. It posts the same three parameters and expects a
     * JSON object whose "requestsuccess" field is "TRUE" on success.
     */
    public void removeImei(){
        if (Connectivity.isConnected(getApplicationContext())) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://server.example/deleteuserreportedimei.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);

                            // If requestsuccess is anything but "TRUE", the spinner is hidden and
                            // no message is shown, so the user stays here.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String requestsuccess = jsonObject.getString("requestsuccess");
                                if (requestsuccess.equals("TRUE")){
                                    ShowMessage.successToast(MyImeiReported.this,"Successfully deleted");
                                    // Unlike sendRequest's failure paths, this branch treats every
                                    // usertype other than "3", including "nil", as a MainPage
                                    // user.
                                    if(usertype.equals("3")){
                                        Intent i = new Intent(MyImeiReported.this,HomePage.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);
                                        // finish() is called after the start so this activity is
                                        // closed even though CLEAR_TASK already clears the task.
                                        finish();

                                    }else {
                                        Intent i = new Intent(MyImeiReported.this, MainPage.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);
                                        finish();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessage.warningToast(MyImeiReported.this,"Make sure you have a working Internet Connection");
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failure hides the spinner started above and shows a toast. The user stays on
                    // the screen.
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    ShowMessage.warningToast(MyImeiReported.this,"Make sure you have a working Internet Connection");

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("sectoken",sectoken);
                    params.put("imei",imei_prv);
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY,
                    Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(MyImeiReported.this).addToRequestQue(stringRequest);

        } else {
            ShowMessage.errorToast(MyImeiReported.this,"No Internet Connection");
        }
    }

    /**
     * Uses no progress view, so a slow reply shows nothing until the toast or the opened URL.
     */
    public void getLocationRequest(){
        if (Connectivity.isConnected(getApplicationContext())) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://server.example/getlocation.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.e("response save", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.e("Json",jsonObject.toString());
                                String locAvailable = jsonObject.getString("locavailable");
                                // Only an exact "TRUE" opens the "url" field, which must then be
                                // present. Any other locavailable value shows the info toast
                                // instead.
                                if (locAvailable.equals("TRUE")){
                                    String url= jsonObject.getString("url");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // ACTION_VIEW with the parsed URI lets the system pick the app
                                    // that opens the link.
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                }else {
                                    ShowMessage.infoToast(MyImeiReported.this,"Location Not Available");
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A body that is not a JSON object, or that lacks "locavailable",
                                // ends here with a warning toast and no navigation.
                                ShowMessage.warningToast(MyImeiReported.this,"Make sure you have a working Internet Connection");
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowMessage.warningToast(MyImeiReported.this,"Make sure you have a working Internet Connection");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    params.put("imei",imei_prv);
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY,
                    Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(MyImeiReported.this).addToRequestQue(stringRequest);

        } else {
            ShowMessage.errorToast(MyImeiReported.this,"No Internet Connection");
        }
    }

    /*Remove IMEI dialog*/
    public void showRemoveIMEIDialog() {
        // Shown through getFragmentManager, the framework manager, to match the
        // android.app.DialogFragment type that the listener callbacks receive.
        RemoveIMEIDialog alertDialog = new RemoveIMEIDialog();
        alertDialog.show(getFragmentManager(),"RemoveIMEIDialog");
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Confirmation is the only route to the delete request.
        removeImei();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // Hides the progress view even though showing the dialog never started it, then confirms
        // the cancel with a toast; no request is sent.
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        ShowMessage.warningToast(MyImeiReported.this,"CANCELLED");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow enabled in onCreate.
        if (id == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
