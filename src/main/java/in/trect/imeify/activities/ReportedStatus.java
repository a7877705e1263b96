/*
 * Shows the status of one reported IMEI, passed in as Intent extras, and lets the user remove the
 * report or confirm or reject a found claim. onCreate copies the extras into fields, binds the
 * views, reads username and sectoken from encrypted preferences, then setData picks one of three
 * layouts from the found string and sets differentiator. Each action button only opens a
 * confirmation dialog; its positive callback runs removeImei, confirmFound or rejectFound, which
 * POST the same five fields with Volley and show the progress view until a reply or error arrives.
 * All request code reads fields that onCreate filled, so that setup must finish first.
 */
package in.trect.imeify.activities;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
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
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.R;
import in.trect.imeify.app.Constants;
import in.trect.imeify.app.Logout;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.fragment.ConfirmFoundDialog;
import in.trect.imeify.fragment.RejectFoundDialog;
import in.trect.imeify.fragment.RemoveIMEIDialog;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.sync.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three dialog listener interfaces so each dialog can call back into this activity
 * on its positive or negative button.
 */
public class ReportedStatus extends AppCompatActivity implements RemoveIMEIDialog.RemoveIMEIDialogListener,ConfirmFoundDialog.ConfirmFoundDialogListener,RejectFoundDialog.RejectFoundDialogListener {


    /**
     * Built in getData and read only there, to load the saved login values.
     */
    EncryptedPreferences encryptedPreferences;
    CircularProgressView progressView;
    /**
     * Fields ending in _txt show values, and the textView* fields are their labels, which are
     * hidden together with them.
     */
    TextView imei_txt,model_txt,found_txt,found_shop_txt,found_on_date_txt,found_on_time_txt,contact_name_txt,contact_address_txt,contact_district_txt,contact_mob_txt,contact_alt_mob_txt,date_time_txt,cname_txt,cmob_txt,textViewcmob;
    TextView textViewcontact,textViewfoundon,textViewfoundshop,textViewcname;
    FloatingActionButton remove_btn,confirm_btn,reject_btn;
    /**
     * differentiator is set by setData to TRUE, PENDING or FALSE; it goes with every request and
     * is forwarded to OTPRemoveImei.
     */
    String username,sectoken,imei,model,found,time,date,db_id,differentiator,cmob,cname;
    /**
     * Details of the found report, copied from the extras and shown only in the Found and Pending
     * layouts.
     */
    String found_shop,found_on_date,found_on_time,contact_name,contact_address,contact_district,contact_mob,contact_alt_mob;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reported_status);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Order matters: setData reads the fields from contentFromPreviousActivity and the views
        // from initView, so both must run before it; getData must run before any request sends
        // username and sectoken.
        contentFromPreviousActivity();
        initView();
        getData();
        setData();
        // The buttons only open dialogs; no network call happens until the user accepts in the
        // dialog.
        remove_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveIMEIDialog();
            }
        });
        reject_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRejectFoundDialog();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmFoundDialog();
            }
        });
    }

    public void initView(){
        progressView = (CircularProgressView)findViewById(R.id.progress_view);
        // Hidden at start so it shows only while a request is in flight; every response and error
        // path hides it again.
        progressView.setVisibility(View.GONE);
        imei_txt = (TextView)findViewById(R.id.imei);
        model_txt = (TextView)findViewById(R.id.model);
        found_txt = (TextView)findViewById(R.id.found);
        found_shop_txt = (TextView)findViewById(R.id.found_shop);
        found_on_date_txt = (TextView)findViewById(R.id.found_on_date);
        found_on_time_txt = (TextView)findViewById(R.id.found_on_time);
        contact_name_txt = (TextView)findViewById(R.id.contact_name);
        contact_address_txt = (TextView)findViewById(R.id.contact_address);
        contact_district_txt = (TextView)findViewById(R.id.contact_district);
        contact_alt_mob_txt = (TextView)findViewById(R.id.contact_altmob);
        remove_btn = (FloatingActionButton)findViewById(R.id.remove_btn);
        textViewcontact = (TextView)findViewById(R.id.textViewcontact);
        textViewfoundon = (TextView)findViewById(R.id.textViewfoundon);
        textViewfoundshop = (TextView)findViewById(R.id.textViewfoundshop);
        confirm_btn = (FloatingActionButton)findViewById(R.id.confirm_btn);
        reject_btn = (FloatingActionButton)findViewById(R.id.reject_btn);
        date_time_txt = (TextView)findViewById(R.id.date_time);
        cname_txt = (TextView) findViewById(R.id.cname);
        cmob_txt = (TextView) findViewById(R.id.cmob);
        textViewcmob = (TextView) findViewById(R.id.textViewcmob);
        contact_mob_txt = (TextView)findViewById(R.id.contact_mob);
        textViewcname = (TextView) findViewById(R.id.textViewcname);
    }

    /**
     * Copies each extra into its field. getString returns null for a missing key, and several keys
     * differ from the field names, for example "foundshop" fills found_shop and "dbid" fills
     * db_id.
     */
    public void contentFromPreviousActivity(){
        Bundle extras = getIntent().getExtras();
        imei = extras.getString("imei");
        model = extras.getString("model");
        time = extras.getString("time");
        date = extras.getString("date");
        found = extras.getString("found");
        found_shop = extras.getString("foundshop");
        found_on_date = extras.getString("founddate");
        found_on_time = extras.getString("foundtime");
        contact_name = extras.getString("foundcontactname");
        contact_address = extras.getString("foundaddress");
        contact_district = extras.getString("founddistrict");
        contact_mob = extras.getString("foundmob");
        contact_alt_mob = extras.getString("foundaltmob");
        db_id = extras.getString("dbid");
        cname = extras.getString("cname");
        cmob = extras.getString("cmob");
        Log.e("content from previous", extras.toString());
    }

    /**
     * username and sectoken fall back to "nil" when nothing was stored, and that value is then
     * sent as-is with each request.
     */
    public void getData(){
        encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password").build();
        // The username is stored under the key "name", not "username".
        username = encryptedPreferences.getString("name","nil");
        sectoken =encryptedPreferences.getString("sectoken","nil");
    }

    /**
     * Chooses a layout by exact, case-sensitive match on found. Worked cases: "Found" gives TRUE,
     * hides confirm and reject, and keeps remove; "Pending" gives PENDING, hides remove, and keeps
     * confirm and reject; any other value, including "found" in lower case, gives FALSE, hides all
     * finder details, and keeps only remove.
     */
    public void setData(){
        // Date and time are joined by two spaces into the single header line.
        String date_time = date + "  " + time;
        if (found.equals("Found")){
            differentiator = "TRUE";
            date_time_txt.setText(date_time);
            imei_txt.setText(imei);
            model_txt.setText(model);
            found_txt.setText(found);
            // In the Found state the claim is settled, so only the remove button stays visible.
            confirm_btn.setVisibility(View.GONE);
            reject_btn.setVisibility(View.GONE);
            found_shop_txt.setText(found_shop);
            found_on_date_txt.setText(found_on_date);
            found_on_time_txt.setText(found_on_time);
            contact_name_txt.setText(contact_name);
            contact_address_txt.setText(contact_address);
            contact_district_txt.setText(contact_district);
            contact_mob_txt.setText(contact_mob);
            contact_alt_mob_txt.setText(contact_alt_mob);
            // The dial listeners are attached only in the layouts where the finder's numbers are
            // shown.
            contactButtonClicked();
                // Only cname is tested: when it is empty, the customer name row, the mobile row
                // and both labels are hidden together, even if cmob has a value.
                if (cname.equals("")){
                    Log.e("cmob","No CName");
                    cname_txt.setVisibility(View.GONE);
                    textViewcname.setVisibility(View.GONE);
                    cmob_txt.setVisibility(View.GONE);
                    textViewcmob.setVisibility(View.GONE);
                }
                else {
                    Log.e("cmob"," CName  present  " + cmob);
                    cname_txt.setText(cname);
                    cmob_txt.setText(cmob);
                    customerContactClicked();
                }

        }else if(found.equals("Pending")){
            differentiator = "PENDING";
            date_time_txt.setText(date_time);
            imei_txt.setText(imei);
            model_txt.setText(model);
            found_txt.setText(found);
            // In the Pending state remove is hidden, so the user has to confirm or reject the
            // found claim instead.
            remove_btn.setVisibility(View.GONE);
            found_shop_txt.setText(found_shop);
            found_on_date_txt.setText(found_on_date);
            found_on_time_txt.setText(found_on_time);
            contact_name_txt.setText(contact_name);
            contact_address_txt.setText(contact_address);
            contact_district_txt.setText(contact_district);
            contact_mob_txt.setText(contact_mob);
            contact_alt_mob_txt.setText(contact_alt_mob);
            contactButtonClicked();
            if (cname.equals("")){
                cname_txt.setVisibility(View.GONE);
                textViewcname.setVisibility(View.GONE);
                cmob_txt.setVisibility(View.GONE);
                textViewcmob.setVisibility(View.GONE);
            }
            else {
                cname_txt.setText(cname);
                cmob_txt.setText(cmob);
                customerContactClicked();
            }
        }else {
            // Catches every value other than "Found" and "Pending".
            differentiator = "FALSE";
            date_time_txt.setText(date_time);
            imei_txt.setText(imei);
            model_txt.setText(model);
            found_txt.setText(found);
            confirm_btn.setVisibility(View.GONE);
            reject_btn.setVisibility(View.GONE);
            // Hides every finder detail view and its label; contactButtonClicked is not called
            // here, so those views get no click listeners.
            found_on_time_txt.setVisibility(View.GONE);
            found_shop_txt.setVisibility(View.GONE);
            found_on_date_txt.setVisibility(View.GONE);
            contact_name_txt.setVisibility(View.GONE);
            contact_address_txt.setVisibility(View.GONE);
            contact_district_txt.setVisibility(View.GONE);
            contact_mob_txt.setVisibility(View.GONE);
            contact_alt_mob_txt.setVisibility(View.GONE);
            textViewfoundshop.setVisibility(View.GONE);
            textViewfoundon.setVisibility(View.GONE);
            textViewcontact.setVisibility(View.GONE);
            // The customer contact rows follow the same cname rule as in the other two states.
            if (cname.equals("")){
                cname_txt.setVisibility(View.GONE);
                textViewcname.setVisibility(View.GONE);
                cmob_txt.setVisibility(View.GONE);
                textViewcmob.setVisibility(View.GONE);
            }
            else {
                cname_txt.setText(cname);
                cmob_txt.setText(cmob);
                customerContactClicked();
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
     * number is read from the field at click time, trimmed and URI-encoded, so " 12 34 " becomes
     * "tel:12%2034".
     */
    public void contactButtonClicked(){
        contact_mob_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent call_intent = new Intent(Intent.ACTION_DIAL);
                call_intent.setData(Uri.parse("tel:" + Uri.encode(contact_mob.trim())));
                // NEW_TASK starts the dialer in its own task rather than on this activity's stack.
                call_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(call_intent);
            }
        });
        contact_alt_mob_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent call_intent = new Intent(Intent.ACTION_DIAL);
                call_intent.setData(Uri.parse("tel:" + Uri.encode(contact_alt_mob.trim())));
                call_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(call_intent);
            }
        });
    }

    /**
     * Same dial behaviour for the customer mobile cmob; setData attaches it only when cname is not
     * empty.
     */
    public void customerContactClicked(){
        cmob_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent call_intent = new Intent(Intent.ACTION_DIAL);
                call_intent.setData(Uri.parse("tel:" + Uri.encode(cmob.trim())));
                call_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(call_intent);
            }
        });
    }


    // sending otp to the user to remove imei
    public void removeImei(){
        // Sends nothing when Connectivity.isConnected reports no connection and shows an error
        // toast instead. Otherwise the reply must be JSON with requestsuccess; a missing key or a
        // body that is not JSON throws JSONException, which shows the connection warning toast.
        if (Connectivity.isConnected(getApplicationContext())){
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/removeimei.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    try {
                        JSONObject object = new JSONObject(response);
                        String otp_sent = object.getString("requestsuccess");
                        // Any value other than "TRUE" only hides the progress view and leaves the
                        // user here with no message.
                        if (otp_sent.equals("TRUE")){
                            Intent intent = new Intent(ReportedStatus.this,OTPRemoveImei.class);
                            intent.putExtra("imei",imei);
                            intent.putExtra("differentiator",differentiator);
                            intent.putExtra("dbid",db_id);
                            startActivity(intent);
                            // Finishing removes this screen, so going back from the OTP screen
                            // does not return to it.
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessage.warningToast(ReportedStatus.this,"Make sure you have a working Internet Connection");
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    ShowMessage.warningToast(ReportedStatus.this,"Make sure you have a working Internet Connection");
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> map = new HashMap<>();
                    map.put("username", username);
                    map.put("sectoken",sectoken);
                    map.put("imei",imei);
                    map.put("dbid",db_id);
                    map.put("differentiator",differentiator);
                    return map;
                }
            };
            // Timeout, retry count and backoff come from Constants; with retries above zero,
            // Volley may send the same POST more than once after a timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT,Constants.VOLLEY_RETRY,Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(this).addToRequestQue(request);
        }else {
            ShowMessage.errorToast(this,"No Internet Connection");
        }
    }

    /**
     * Same send and guard pattern as removeImei, but the reply needs both success and valid, and
     * getString throws if either is missing. valid is checked first: if it is not "TRUE", the user
     * is asked to log in and Logout.logout runs; only when valid and success are both "TRUE" does
     * the screen move on.
     */
    public void confirmFound(){
        if (Connectivity.isConnected(getApplicationContext())){
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            StringRequest request =new StringRequest(Request.Method.POST, "https://backend.example/confirmfound.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    try {
                        JSONObject object =new JSONObject(response);
                        String success = object.getString("success");
                        String valid = object.getString("valid");
                        if (valid.equals("TRUE")){
                            if (success.equals("TRUE")){
                                ShowMessage.successToast(ReportedStatus.this,"Confirmation Successfull");
                                Intent intent = new Intent(ReportedStatus.this,ReportedIMEI.class);
                                // CLEAR_TOP reuses a ReportedIMEI instance already in the task and
                                // clears the activities above it; finish also ends this screen if
                                // it lies outside that task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }else {
                                ShowMessage.warningToast(ReportedStatus.this,"Confirmation Unsuccessfull");
                            }
                        }else {
                            ShowMessage.warningToast(ReportedStatus.this,"Please login to continue");
                            Logout.logout(ReportedStatus.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessage.warningToast(ReportedStatus.this,"Make sure you have a working Internet Connection");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    ShowMessage.warningToast(ReportedStatus.this,"Make sure you have a working Internet Connection");
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> map = new HashMap<>();
                    map.put("username",username);
                    map.put("sectoken",sectoken);
                    map.put("imei",imei);
                    map.put("dbid",db_id);
                    map.put("differentiator",differentiator);
                    return map;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT,Constants.VOLLEY_RETRY,Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(this).addToRequestQue(request);
        }else {
            ShowMessage.errorToast(this,"No Internet Connection");
        }
    }

    /**
     * Same as confirmFound except for the endpoint and the success text; the failure toast text is
     * the same for both.
     */
    public void rejectFound(){
        if (Connectivity.isConnected(getApplicationContext())){
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            // The reject request posts the same five fields as confirm, including differentiator,
            // which is PENDING here because the reject button is shown only in that state.
            StringRequest request =new StringRequest(Request.Method.POST, "https://backend.example/confirmreject.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    try {
                        JSONObject object =new JSONObject(response);
                        String success = object.getString("success");
                        String valid = object.getString("valid");
                        if (valid.equals("TRUE")){
                            if (success.equals("TRUE")){
                                ShowMessage.successToast(ReportedStatus.this,"Found status Rejected");
                                Intent intent = new Intent(ReportedStatus.this,ReportedIMEI.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }else {
                                ShowMessage.warningToast(ReportedStatus.this,"Confirmation Unsuccessfull");
                            }
                        }else {
                            ShowMessage.warningToast(ReportedStatus.this,"Please login to continue");
                            Logout.logout(ReportedStatus.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessage.warningToast(ReportedStatus.this,"Make sure you have a working Internet Connection");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    ShowMessage.warningToast(ReportedStatus.this,"Make sure you have a working Internet Connection");
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> map = new HashMap<>();
                    map.put("username",username);
                    map.put("sectoken",sectoken);
                    map.put("imei",imei);
                    map.put("dbid",db_id);
                    map.put("differentiator",differentiator);
                    return map;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT,Constants.VOLLEY_RETRY,Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(this).addToRequestQue(request);
        }else {
            ShowMessage.errorToast(this,"No Internet Connection");
        }
    }
    // remove imei dialog related logic
    public void showRemoveIMEIDialog(){
        // The tag names the fragment in the manager; the result comes back through the listener
        // methods below, not through a return value.
        DialogFragment dialog = new RemoveIMEIDialog();
        dialog.show(getFragmentManager(),"RemoveIMEIDialog");
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Removal starts only from the dialog's positive button, never straight from the button
        // click.
        removeImei();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // The progress view is not started before a dialog opens, so these calls only keep it
        // hidden; cancelling sends nothing and just shows a toast.
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        ShowMessage.warningToast(this,"CANCELLED");
    }

    public void showConfirmFoundDialog(){
        DialogFragment dialog = new ConfirmFoundDialog();
        dialog.show(getFragmentManager(),"ConfirmFoundDialog");
    }

    @Override
    public void onConfirmFoundDialogPositiveClick(DialogFragment dialog) {
        // Runs only from the confirm dialog's positive button, shown in the Pending state.
        confirmFound();
    }

    @Override
    public void onConfirmFoundDialogNegativeClick(DialogFragment dialog) {
        // Same cancel handling as the remove dialog: nothing is sent.
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        ShowMessage.warningToast(this,"CANCELLED");
    }

    public void showRejectFoundDialog(){
        DialogFragment dialog = new RejectFoundDialog();
        dialog.show(getFragmentManager(),"RejectFoundDialog");
    }

    @Override
    public void onRejectFoundDialogPositiveClick(DialogFragment dialog) {
        // Runs only from the reject dialog's positive button, shown in the Pending state.
        rejectFound();
    }

    @Override
    public void onRejectFoundDialogNegativeClick(DialogFragment dialog) {
        // Same cancel handling as the other two dialogs.
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        ShowMessage.warningToast(this,"CANCELLED");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow, enabled in onCreate, acts like the back button and closes this
        // screen.
        if (id == android.R.id.home){
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
