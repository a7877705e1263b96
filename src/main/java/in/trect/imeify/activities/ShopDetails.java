/*
 * Shows one shop's details, passed in as Intent extras, and lets staff extend that shop's
 * subscription on the backend. onCreate reads the extras, looks up the views, loads the stored
 * credentials and fills the text views. The extend button opens ExtendSubscriptionDialog. Its
 * positive and negative choices come back through the listener methods this activity implements. A
 * confirmed extension POSTs the credentials and shop id, and a "TRUE" success reply restarts
 * StaffMainPage as a fresh task.
 */
package in.trect.imeify.activities;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.R;
import in.trect.imeify.app.Constants;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.fragment.ExtendSubscriptionDialog;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.sync.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetails extends AppCompatActivity implements ExtendSubscriptionDialog.ExtendSubscriptionDialogListener {
    /**
     * The first group holds the values copied from the launching Intent. sUsername and sectoken
     * come from encrypted preferences instead. id is the value later posted as "shopid".
     */
    String mobile,altmob,expired,contactname,expiry,address,pincode,district,sUsername,sectoken,username,id;
    TextView txt_mobile,txt_contactname,txt_altmob,txt_expired,txt_address,txt_pincode,txt_district,txt_expiry;
    private Toolbar toolbar;
    EncryptedPreferences encryptedPreferences;
    Button extend_btn;
    /**
     * Hidden from initView until extendSubscription starts a request, then hidden again once any
     * response arrives.
     */
    CircularProgressView progressView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Extras must be copied and views looked up before setData runs, because setData reads
        // both the string fields and the TextViews.
        contentFromPreviousActivity();
        initView();

        // Reads the stored login name and token. "nil" is returned when a key was never saved, and
        // that value is sent to the server as is.
        encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password").build();
        sUsername = encryptedPreferences.getString("name", "nil");
        sectoken = encryptedPreferences.getString("sectoken", "nil");

        // extend_btn is assigned in initView, so this listener can only be attached after initView
        // has run.
        setData();
        extend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExtendSubscriptionDialog();
            }
        });

    }

    public void contentFromPreviousActivity(){
        // Every field is filled with getString. Any key the caller did not put in the Intent
        // becomes null, and the matching TextView then shows nothing.
        Bundle extras = this.getIntent().getExtras();

        district = extras.getString("district");
        mobile= extras.getString("mobile");
        contactname = extras.getString("contactname");
        username= extras.getString("username");
        altmob= extras.getString("altmob");
        expired= extras.getString("expired");
        expiry = extras.getString("expiry");
        address= extras.getString("address");
        pincode= extras.getString("pincode");
        id= extras.getString("id");
    }

    public void initView(){
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        progressView.setVisibility(View.GONE);
        txt_district = (TextView) findViewById(R.id.district);
        txt_mobile = (TextView) findViewById(R.id.mobile_no);
        txt_contactname = (TextView) findViewById(R.id.contactname);
        txt_altmob = (TextView) findViewById(R.id.altmobile);
        txt_expired = (TextView) findViewById(R.id.expired);
        txt_expiry = (TextView) findViewById(R.id.expiry);
        txt_address = (TextView) findViewById(R.id.address);
        txt_pincode = (TextView) findViewById(R.id.shop_pincode);
        extend_btn = (Button) findViewById(R.id.extend_btn);
    }

    public void setData(){

        txt_district.setText(district);
        txt_mobile.setText(mobile);
        txt_contactname.setText(contactname);
        txt_altmob.setText(altmob);
        txt_expired.setText(expired);
        txt_expiry.setText(expiry);
        txt_address.setText(address);
        txt_pincode.setText(pincode);
    }

    public void extendSubscription(){

        // When Connectivity.isConnected reports false, no request is built and only the error
        // toast is shown.
        if(Connectivity.isConnected(getApplicationContext())) {
            // The spinner runs while the POST is in flight. It is stopped at the top of
            // onResponse, before the reply is parsed.
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/extendsubscription.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String responseCode = jsonObject.getString("success");
                        // The comparison is exact and case-sensitive. Any other value, such as
                        // "true" or "FALSE", leaves the user on this screen with no message.
                        if (responseCode.equals("TRUE")) {


                            ShowMessage.successToast(getApplicationContext(),"Subscription Extended");

                            Intent mainPage = new Intent(ShopDetails.this, StaffMainPage.class);
                            // CLEAR_TASK together with NEW_TASK empties the current task before
                            // StaffMainPage starts. finish() also closes this activity, so Back
                            // cannot return to the old shop data.
                            mainPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mainPage);
                            finish();
                        }

                    } catch (JSONException e) {
                        // A reply that is not a JSON object, or has no "success" key, ends here
                        // with the connection warning, and the spinner is already hidden.
                        e.printStackTrace();
                        ShowMessage.warningToast(ShopDetails.this,"Make sure you have a working Internet Connection");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    ShowMessage.warningToast(ShopDetails.this,"Make sure you have a working Internet Connection");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls this when it builds the request body, so the field values are
                    // read at send time. They are sent as form parameters username, sectoken and
                    // shopid.
                    Map<String, String> parms = new HashMap<String, String>();
                    Log.e("shopid",id);
                    parms.put("username", sUsername);
                    parms.put("sectoken", sectoken);
                    parms.put("shopid", id);


                    return parms;
                }
            };

            // Uses a 10000 ms first timeout, up to 4 retries and a backoff multiplier of 2. Each
            // retry grows the timeout by twice its current value: 10 s, then 30 s, 90 s and 270 s,
            // for at most 5 attempts.
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            // The request is queued on the queue held by MySingleton. Responses are delivered
            // later on the main thread, not inside this method.
            MySingleton.getInstance(ShopDetails.this).addToRequestQue(request);
        }else {
            ShowMessage.errorToast(this,"No Internet Connection");
        }

    }

    /**
     * The tag passed to show() names the fragment in the fragment manager. Nothing is sent until
     * the user confirms.
     */
    public void showExtendSubscriptionDialog() {
        // Create an instance of the dialog fragment and show it
        DialogFragment dialog = new ExtendSubscriptionDialog();
        dialog.show(getFragmentManager(), "ExtendSubscriptionDialog");
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // A confirmed dialog is the only path to the network call. The button itself never calls
        // extendSubscription directly.
        extendSubscription();

    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // Stops and hides the spinner even though no request was started on this path, then shows
        // a cancellation warning.
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        ShowMessage.warningToast(this,"CANCELLED");
    }
}
