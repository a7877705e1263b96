/*
 * Confirms removal of a reported IMEI with a one-time code. onCreate reads imei, differentiator
 * and dbid from the intent extras and username and sectoken from encrypted preferences, registers
 * an SmsBroadcastReceiver for SMS_RETRIEVED_ACTION and starts the SMS retriever; a retrieved PIN
 * comes back through onSMSReceived, and onTimeOut asks the user to type it. Verify posts all six
 * values, and a "success" of TRUE or EXHAUSTED returns to ReportedIMEI while any other value
 * clears the field for another try. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package in.trect.imeify.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.R;
import in.trect.imeify.app.Constants;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.app.Validation;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.service.SmsBroadcastReceiver;
import in.trect.imeify.sync.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes a reported IMEI with the OTP the backend sent by SMS. While open it listens for the SMS
 * retriever's broadcast and fills the OTP field with the PIN it carries.
 */
public class OTPRemoveImei extends AppCompatActivity implements SmsBroadcastReceiver.Listener {

    TextInputLayout otp_layout;
    EditText edit_otp;
    Button verify_btn;
    CircularProgressView progressView;
    /**
     * All but otp are set once in onCreate; otp is set on each verify click and read by getParams
     * when the body is built.
     */
    String username, sectoken, imei, differentiator, db_id, otp;
    SmsBroadcastReceiver smsBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_remove_imei);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launcher must put "imei", "differentiator" and "dbid" in the intent; getExtras
        // returns null when an intent carries no extras.
        Bundle extras = getIntent().getExtras();
        imei = extras.getString("imei");
        differentiator = extras.getString("differentiator");
        db_id = extras.getString("dbid");

        EncryptedPreferences encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password").build();
        // "nil" stands in when nothing is stored, and the request is still sent with it.
        username = encryptedPreferences.getString("name", "nil");
        sectoken = encryptedPreferences.getString("sectoken", "nil");

        otp_layout = (TextInputLayout) findViewById(R.id.otp_layout);
        edit_otp = (EditText) findViewById(R.id.otp);
        verify_btn = (Button) findViewById(R.id.verify_btn);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        progressView.setVisibility(View.GONE);

        smsBroadcastReceiver = new SmsBroadcastReceiver();
        // The listener is injected before registering so the receiver can call back as soon as a
        // broadcast arrives.
        smsBroadcastReceiver.injectListener(this);
        registerReceiver(smsBroadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
        // Registering first means the retriever's broadcast finds the receiver already in place
        // when it comes.
        SmsRetriever.getClient(this).startSmsRetriever();

        verify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp = edit_otp.getText().toString().trim();
                if (Validation.isBlank(otp)) {
                    otp_layout.setError(Constants.OTP_CANNOT_BE_BLANK);
                    edit_otp.requestFocus();
                } else {
                    sendRequest();
                }
            }
        });
    }

    @Override
    public void onSMSReceived(String pin) {
        // Fills the field only; the user still taps verify to send it.
        edit_otp.setText(pin);
    }

    @Override
    public void onTimeOut() {
        // The retriever is not restarted, so from here the code must be typed by hand.
        ShowMessage.infoToast(this, "Type the OTP sent to your mobile");
    }

    public void sendRequest() {
        if (Connectivity.isConnected(getApplicationContext())) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/removeimeiotp.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    try {
                        // A reply without "success" throws and ends in the catch with the
                        // connection warning.
                        String success = new JSONObject(response).getString(Constants.SUCCESS);
                        if (success.equals(Constants.TRUE)) {
                            ShowMessage.successToast(OTPRemoveImei.this, Constants.IMEI_SUCCESSFULLY_REMOVED);
                            backToReportedList();
                        } else if (success.equals(Constants.EXHAUSTED)) {
                            ShowMessage.errorToast(OTPRemoveImei.this, Constants.MAXIMUM_TRIES);
                            backToReportedList();
                        } else {
                            ShowMessage.warningToast(OTPRemoveImei.this, Constants.WRONG_OTP);
                            // The field is cleared for a new entry; the screen stays open.
                            edit_otp.setText("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessage.warningToast(OTPRemoveImei.this, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    ShowMessage.warningToast(OTPRemoveImei.this, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    params.put("imei", imei);
                    params.put("dbid", db_id);
                    params.put("differentiator", differentiator);
                    params.put("otp", otp);
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(this).addToRequestQue(request);
        } else {
            ShowMessage.errorToast(this, Constants.NO_INTERNET_CONNECTION);
        }
    }

    /**
     * CLEAR_TOP with no SINGLE_TOP: if ReportedIMEI is already in the back stack, it and
     * everything above it are finished and a new one is created, so its onCreate reloads the list;
     * finish then removes this screen in either case.
     */
    void backToReportedList() {
        Intent intent = new Intent(this, ReportedIMEI.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; it runs before super so the receiver is
        // released while the activity is still valid.
        unregisterReceiver(smsBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
