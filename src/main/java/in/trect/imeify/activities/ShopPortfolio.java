/*
 * Fetches the user's portfolio entries from the backend and lists them in a RecyclerView, with
 * pull-to-refresh to reload. onCreate loads the stored credentials, finds the views and calls
 * sendRequest once. A refresh waits REFRESH_DELAY ms, empties the shared list and calls
 * sendRequest again. Each successful reply turns every JSON element into a DataModelShopPortfolio
 * with absolute image URLs and binds a new adapter over the list. Back and the toolbar home button
 * both restart MainPage as a fresh task.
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
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.R;
import in.trect.imeify.adapter.CustomAdapterShopPortfolio;
import in.trect.imeify.adapter.DataModelShopPortfolio;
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

public class ShopPortfolio extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    /**
     * The list the adapter shows. A refresh empties it and tells the adapter; each reply fills a
     * new list, so two replies never add up to entries appearing twice.
     */
    ArrayList<DataModelShopPortfolio> arrayList = new ArrayList<DataModelShopPortfolio>();
    /**
     * These fields are scratch space reused for each JSON element inside the parsing loop.
     * username, sectoken and usertype hold the stored login values.
     */
    String url,turl,shop,title,description,price,id,username,sectoken,usertype;
    private Toolbar toolbar;
    CircularProgressView progressView;
    /**
     * The delay in milliseconds between the pull gesture and the reload, 4.5 seconds.
     */
    static final private int REFRESH_DELAY = 4500;
    FireworkyPullToRefreshLayout mPullToRefresh;
    DataModelShopPortfolio dataModelShopPortfolio;
    private boolean mIsRefreshing;
    EncryptedPreferences encryptedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_portfolio);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Any credential that was never stored comes back as "nil" and is posted unchanged.
        encryptedPreferences = new EncryptedPreferences.Builder(getApplicationContext()).withEncryptionPassword("password").build();

        username = encryptedPreferences.getString("name", "nil");
        sectoken = encryptedPreferences.getString("sectoken", "nil");
        usertype = encryptedPreferences.getString("usertype", "nil");

        Log.e("username_sec_usrtyp",username+" " +usertype);

        initView();

        mPullToRefresh.setOnRefreshListener(new FireworkyPullToRefreshLayout.OnRefreshListener() {



            @Override
            public void onRefresh() {
                // The flag is set here and reset inside the delayed Runnable.
                mIsRefreshing = true;
                mPullToRefresh.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The rows on screen are emptied, and the adapter told, just before the
                        // new request is queued. The reply then rebuilds the list from empty.
                        arrayList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        sendRequest();
                        // This assignment runs right after the request is queued, so the refresh
                        // indicator stops before the reply arrives. The progress view shown by
                        // sendRequest covers the remaining wait.
                        mPullToRefresh.setRefreshing(mIsRefreshing = false);
                    }
                }, REFRESH_DELAY);
            }
        });

        // The first load needs no clearing, because the list is empty when the activity is
        // created.
        sendRequest();


    }

    public void initView(){
        mPullToRefresh = (FireworkyPullToRefreshLayout) findViewById(R.id.pullToRefresh);
        recyclerView = (RecyclerView) findViewById(R.id.shop_portfolio_recycler_view);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);

    }

    public void sendRequest(){

        // Offline, nothing is queued and the list keeps whatever it already holds.
        if(Connectivity.isConnected(getApplicationContext())) {

            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/shopportfolio.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("JSONResponse",response);
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);

                    try {
                        // The reply must be a top-level JSON array. An object or an error page
                        // throws JSONException and goes to the catch block below.
                        JSONArray jsonArray = new JSONArray(response);
                        Log.e("JSONArray",jsonArray.toString());
                        arrayList = new ArrayList<DataModelShopPortfolio>();

                        // If an element lacks any of the keys read below, getString throws. The
                        // whole parse stops, and entries already appended stay in the list without
                        // being bound to an adapter.
                        for(int i=0;i < jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            title = jsonObject.getString("title");
                            description = jsonObject.getString("description");
                            price = jsonObject.getString("price");
                            turl = jsonObject.getString("turl");
                            // The regex "\\\\" matches one literal backslash, so every backslash
                            // is removed. For example, an escaped path such as uploads\/a.jpg
                            // becomes uploads/a.jpg before the backend base address is put in
                            // front of it.
                            turl = turl.replaceAll("\\\\","");
                            Log.e("URL",turl);
                            turl = "https://backend.example/"+turl;
                            url = jsonObject.getString("url");
                            url = url.replaceAll("\\\\","");
                            Log.e("URL",url);

                            shop = jsonObject.getString("shop");
                            id = jsonObject.getString("id");


                            // The full image URL is built only after shop and id are read, but it
                            // gets the same base prefix as turl.
                            url = "https://backend.example/"+url;

                            // Each element gets its own model object. The scratch fields are
                            // overwritten on the next pass.
                            dataModelShopPortfolio = new DataModelShopPortfolio(url,turl,title,description,price,shop,id);
                            arrayList.add(dataModelShopPortfolio);


                        }
                        // A new adapter and layout manager are attached on every successful reply,
                        // rather than notifying an existing adapter.
                        adapter = new CustomAdapterShopPortfolio(arrayList,ShopPortfolio.this);
                        recyclerView.setHasFixedSize(true);
                        layoutManager = new LinearLayoutManager(ShopPortfolio.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure shows the same connectivity warning as a network error,
                        // so the two cases look the same to the user.
                        ShowMessage.warningToast(ShopPortfolio.this,"Make sure you have a working Internet Connection");

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    error.printStackTrace();
                    ShowMessage.warningToast(ShopPortfolio.this,"Make sure you have a working Internet Connection");

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Only the stored credentials are posted. The server decides which entries
                    // belong to this user.
                    Map<String, String> parms = new HashMap<String, String>();
                    parms.put("username", username);
                    parms.put("sectoken", sectoken);

                    return parms;
                }
            };

            // 10000 ms first timeout, 4 retries, multiplier 2: attempts time out after 10 s, 30 s,
            // 90 s and 270 s.
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(ShopPortfolio.this).addToRequestQue(request);
        }else {
            ShowMessage.errorToast(this,"No Internet Connection");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // default is listed first but still matches only ids that no case names. Home is handled
        // below and every other item goes to the superclass.
        switch (menuItem.getItemId()){
            default:
                return super.onOptionsItemSelected(menuItem);
            case android.R.id.home:
                // onBackPressed starts MainPage, and finish() then closes this activity.
                onBackPressed();
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ShopPortfolio.this,MainPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
