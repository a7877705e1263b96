/*
 * Shows one portfolio item (image, heading, text, shop name and price) passed in through Intent
 * extras, and lets the user like it. onCreate loads the stored credentials, copies the extras,
 * finds the views, fills them, and wires the like button to sendLikeRequestToServer. A like POSTs
 * the credentials and the item id. The reply is parsed but does not change the screen.
 */
package in.trect.imeify.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import in.trect.imeify.R;
import in.trect.imeify.app.Constants;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.sync.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPortfolio extends AppCompatActivity {

    ImageView portfolio_img;
    TextView portfolio_heading, portfolio_content,portfolio_shopname,portfolio_price;
    /**
     * heading and content are filled from the extras "title" and "message", so callers must use
     * those keys. id is posted as "portfolioid".
     */
    String heading, content,price,url,shopname,id,sectoken,username;
    private Toolbar toolbar;
    AppCompatImageButton like_img;
    EncryptedPreferences encryptedPreferences;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_portfolio);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Stored login values, with "nil" for any key that was never saved. They are sent with
        // each like request.
        encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password").build();
        username = encryptedPreferences.getString("name", "nil");
        sectoken = encryptedPreferences.getString("sectoken", "nil");


        // Extras are copied before the views are found. setData needs both done, and like_img must
        // be assigned before its listener is set.
        contentFromPreviousActivity();

        initView();

       setData();

        like_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLikeRequestToServer();
            }
        });
    }

    public void initView() {
        portfolio_img = (ImageView) findViewById(R.id.portfolio_img);
        portfolio_heading = (TextView) findViewById(R.id.portfolio_heading);
        portfolio_content = (TextView) findViewById(R.id.portfolio_content);
        portfolio_shopname = (TextView) findViewById(R.id.portfolio_shopname);
        portfolio_price = (TextView) findViewById(R.id.portfolio_price);
        like_img = (AppCompatImageButton) findViewById(R.id.like_img);
    }

    public void contentFromPreviousActivity() {
        Bundle bundle = this.getIntent().getExtras();
        Log.e("Bundle", bundle.toString());

        heading = bundle.getString("title");
        content = bundle.getString("message");
        price = bundle.getString("price");
        url = bundle.getString("url");
        shopname = bundle.getString("shopname");
        id = bundle.getString("id");


    }

    public void setData() {
        // The placeholder drawable is shown until the download finishes. NO_CACHE makes Picasso
        // skip its disk cache and fetch from the network each time the screen opens.
        Picasso.with(this).load(url).placeholder(R.drawable.loading).networkPolicy(NetworkPolicy.NO_CACHE).into(portfolio_img);
        portfolio_shopname.setText(shopname);
        portfolio_heading.setText(heading);
        portfolio_content.setText(content);
        portfolio_price.setText(price);

    }

    public void sendLikeRequestToServer() {

        // Offline, only the error toast is shown and no like is sent.
        if(Connectivity.isConnected(getApplicationContext())){
            StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/likeportfolio.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("JSONResponse",response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Reading "success" throws JSONException when the key is missing or the
                        // reply is not a JSON object. That exception is only printed below.
                        jsonObject.getString("success");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowMessage.warningToast(ShowPortfolio.this,"Make sure you have a working Internet Connection");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Read when Volley builds the request body, and posted as the form fields
                    // username, sectoken and portfolioid.
                    Map<String, String> parms = new HashMap<String, String>();
                    parms.put("username", username);
                    parms.put("sectoken", sectoken);
                    parms.put("portfolioid", id);

                    return parms;
                }
            };

            // 10000 ms first timeout, 4 retries, backoff multiplier 2, so waits of 10 s, 30 s, 90
            // s and 270 s.
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(this).addToRequestQue(request);
        }else {
            ShowMessage.errorToast(this,"No Internet Connection");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            default:
                // Every item other than home is reported as handled without reaching the
                // superclass.
                return true;
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
        }
        return true;
    }
}
