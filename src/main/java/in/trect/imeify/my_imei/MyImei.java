/*
 * Fetches the signed-in user's IMEI records from the server and shows them as a scrollable list.
 * onCreate reads the username and session token from encrypted preferences, binds the views
 * through initView, then calls getUserImeiFromServer. That method posts the credentials, turns the
 * JSON array reply into DataModelMyImei rows in the shared arrayList, and attaches a new
 * CustomAdapterMyImei. Pull-to-refresh waits REFRESH_DELAY, empties the rows and fetches again.
 * Users whose free flag is set also get an interstitial ad, and any failed or unparseable reply
 * sends the user to HomePage in a fresh task.
 */
package in.trect.imeify.my_imei;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cleveroad.pulltorefresh.firework.FireworkyPullToRefreshLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.R;
import in.trect.imeify.adapter.CustomAdapterMyImei;
import in.trect.imeify.adapter.DataModelMyImei;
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

public class MyImei extends AppCompatActivity {

    /**
     * Read once in onCreate, defaulting to "nil" when the preference is missing, and sent as POST
     * parameters on every fetch.
     */
    String username,sectoken;

    RecyclerView recyclerView;
    CircularProgressView progressView;
    EncryptedPreferences encryptedPreferences;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    DataModelMyImei dataModelMyImei;
    /**
     * getUserImeiFromServer only appends to this list, so a second fetch without clearing it first
     * would show every row twice; only the refresh runnable clears it.
     */
    ArrayList<DataModelMyImei> arrayList = new ArrayList<>();

    /**PULL TO REFRESH**/

    FireworkyPullToRefreshLayout mPullToRefresh;
    /**
     * Milliseconds the refresh animation plays before the list is cleared and refetched, so 4.5 s.
     */
    private static final int REFRESH_DELAY = 4500;
    /**
     * Set when a pull starts and reset inside the delayed runnable; its only use is the value
     * passed to setRefreshing.
     */
    private boolean mIsRefreshing;


    /****************************AD DISPLAY*************************/
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_imei);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must be built before the credential and free-flag reads below, which all come from it.
        encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password")
                .build();
        username = encryptedPreferences.getString("name","nil");
        sectoken = encryptedPreferences.getString("sectoken","nil");

        // Must run before getUserImeiFromServer and the listener setup, because both use the views
        // it binds; otherwise progressView and mPullToRefresh would still be null.
        initView();

        getUserImeiFromServer();

        String freeflag = encryptedPreferences.getString("freeflag","nil");
        // Only the exact string "true" shows an ad; a missing key yields "nil" and no ad is
        // loaded.
        if (freeflag.equals("true")){
            showAd();
        }



        mPullToRefresh.setOnRefreshListener(new FireworkyPullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mIsRefreshing = true;
                // The runnable runs on the UI thread after the delay. setRefreshing(false) fires
                // as soon as the request is queued, not when the reply arrives.
                mPullToRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The rows on screen are cleared, and the adapter told, before the
                        // refetch.
                        arrayList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        getUserImeiFromServer();
                        mPullToRefresh.setRefreshing(mIsRefreshing = false);
                    }
                }, REFRESH_DELAY);

            }
        });
    }

    public void initView(){

        recyclerView = (RecyclerView) findViewById(R.id.myimei_recycler_view);
        /**PULL TO REFRESH**/
        mPullToRefresh = (FireworkyPullToRefreshLayout) findViewById(R.id.pullToRefresh);
        /*Progress View*/
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        // Hidden until a request starts; getUserImeiFromServer shows it and the success callback
        // hides it again.
        progressView.setVisibility(View.GONE);


    }


    /**
     * Starts the ad load without blocking. The listener shows the interstitial from onAdLoaded, so
     * it appears only once loading succeeds; if loading fails, nothing is shown.
     */
    public void showAd(){
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });
    }



    /**
     * When offline it only shows an error toast and sends nothing. Otherwise it shows the spinner,
     * posts username and sectoken, and builds the list on the main-thread callback.
     */
    public void getUserImeiFromServer(){

        if (Connectivity.isConnected(getApplicationContext())) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://server.example/userimei.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);

                            // A body of "null" after trimming, such as "null\n", means the user
                            // has no records: the spinner is hidden and the list is left as it
                            // was.
                            if (!response.trim().equals("null")){
                                try {

                                    JSONArray jsonArray = new JSONArray(response);
                                    arrayList = new ArrayList<>();
                                    // Every element must carry all nine string keys. A missing key
                                    // throws JSONException, which stops the loop, but rows added
                                    // before it stay in arrayList.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String id = jsonObject.getString("id");
                                        String imei = jsonObject.getString("imei");
                                        String name = jsonObject.getString("name");
                                        String date = jsonObject.getString("date");
                                        String time= jsonObject.getString("time");
                                        String deleted= jsonObject.getString("deleted");
                                        String reported= jsonObject.getString("reported");
                                        String simChanged = jsonObject.getString("simchanged");
                                        String model = jsonObject.getString("model");




                                        dataModelMyImei = new DataModelMyImei(id,imei,name,date,time,deleted,reported,simChanged,model);
                                        arrayList.add(dataModelMyImei);


                                    }

                                    // A fresh adapter and layout manager are attached on every
                                    // successful fetch instead of notifying the old adapter.
                                    adapter = new CustomAdapterMyImei(arrayList, MyImei.this);
                                    recyclerView.setHasFixedSize(true);
                                    layoutManager = new LinearLayoutManager(MyImei.this);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A body that is neither "null" nor a valid array is handled
                                    // like a network failure: a warning toast, then a jump to
                                    // HomePage.
                                    ShowMessage.warningToast(MyImei.this,"Make sure you have a working Internet Connection");
                                    Intent i = new Intent(MyImei.this, HomePage.class);
                                    // NEW_TASK together with CLEAR_TASK wipes the back stack, so
                                    // HomePage becomes the only activity and Back cannot return
                                    // here.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    ShowMessage.warningToast(MyImei.this,"Make sure you have a working Internet Connection");
                    Intent i = new Intent(MyImei.this, HomePage.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("sectoken",sectoken);
                    return params;
                }
            };
            // Volley waits 10000 ms for the first attempt and retries up to 4 times. Each timeout
            // grows by the 2.0 backoff (timeout += timeout × 2.0), giving 10 s, 30 s, 90 s and so
            // on.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY,
                    Constants.VOLLEY_BACKOFF));
            // The request goes onto the shared queue held by MySingleton; Volley delivers both
            // callbacks on the main thread, which is why they can touch views directly.
            MySingleton.getInstance(MyImei.this).addToRequestQue(stringRequest);

        } else {
            ShowMessage.errorToast(MyImei.this,"No Internet Connection");
        }

    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow, turned on by setDisplayHomeAsUpEnabled in onCreate.
        if (id == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
