/*
 * Shows one IMEI record handed over in the launching intent's extras and lets the user act on it:
 * a record whose IMEI is "NOT SET" gets an entry form for saving a new IMEI, and any other record
 * gets read-only details with report-stolen and delete actions. onCreate reads the stored
 * credentials, loads the extras, binds the views and attaches the listeners, in that order. Save,
 * report and delete each POST form parameters built from the shared fields through the app's
 * request queue, then read the JSON flags to log out, restart the task on another screen, or show
 * a toast. Report and delete first show a confirmation dialog, and its choice comes back through
 * the listener methods this activity implements.
 */
package in.trect.imeify.my_imei;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.R;
import in.trect.imeify.activities.MainPage;
import in.trect.imeify.app.Constants;
import in.trect.imeify.app.Logout;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.app.Validation;
import in.trect.imeify.fragment.DeleteImeiDialog;
import in.trect.imeify.fragment.ReportStolenDialog;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.sync.MySingleton;
import in.trect.imeify.user.HomePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two listener interfaces are how the confirmation dialogs hand the user's choice back. A
 * positive click starts the matching network request, and a negative click only shows a toast.
 */
public class ShowMyImei extends AppCompatActivity implements DeleteImeiDialog.DeleteImeiDialogListener,
        ReportStolenDialog.ReportStolenDialogListener{

     AppCompatImageButton report_stolen_btn,imei_deleted_btn;
     TextView imei_txt,report_imei_btn,imei_textView_label,model_textView_label;
     /**
      * These values come from the intent extras. The flag strings (deleted, reported, simchanged)
      * are compared against the exact text "TRUE", so any other value, including lower case,
      * counts as false.
      */
     String imei ,id ,name ,dated ,time,usertype;
     String deleted,reported,simchanged,model;
     LinearLayout imei_linear_layout1,imei_linear_layout2;
     EditText imei_edit,imei_name;
     TextInputLayout imei_layout,imei_name_layout;
     /**
      * getData fills these snapshots of the entry boxes just before validation. The save request's
      * getParams reads them later, when Volley builds the body.
      */
     String imei_str,imei_name_str;
     String imei_from_phone;
     Button imei_save_btn;

     /**
      * username and sectoken are sent with every request. A reply with valid set to "FALSE" sends
      * the user to Logout.
      */
     EncryptedPreferences encryptedPreferences;
     String username,sectoken;

     EditText model_edit;
     TextInputLayout model_layout;
     String model_str;

    /**
     * This code is matched in onRequestPermissionsResult, so that only the answer to this
     * activity's own permission request triggers a retry of getPhoneImei.
     */
    int REQUEST_ID_MULTIPLE_PERMISSIONS = 205;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_my_imei);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow turned on here arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //get encrypted details from app
        encryptedPreferences = new EncryptedPreferences.Builder(ShowMyImei.this).withEncryptionPassword("password").build();
        username = encryptedPreferences.getString("name","nil");
        sectoken = encryptedPreferences.getString("sectoken", "nil");
        // usertype decides where report and delete go after success: "0" goes to MainPage, and any
        // other value, including the default when the key is absent, goes to HomePage.
        usertype = encryptedPreferences.getString("usertype", "nil");

        // This must run before initView, because initView calls equals on imei and reported. The
        // launching intent therefore has to carry the myimei and reported extras.
        getDataFromPreviousActivity();
        initView();
        // Listeners are attached only after initView has bound the buttons, because findViewById
        // results are stored in the fields used here.
        buttonClickHandler();

    }

    public void initView(){
        imei_linear_layout1 = (LinearLayout)findViewById(R.id.imei_linear_layout1);
        imei_linear_layout2 = (LinearLayout)findViewById(R.id.imei_linear_layout2);
        report_imei_btn = (TextView)findViewById(R.id.report_imei_btn);
        imei_layout = (TextInputLayout)findViewById(R.id.imei_layout);
        imei_edit = (EditText)findViewById(R.id.imei1);
        imei_name_layout = (TextInputLayout)findViewById(R.id.imei_name_layout);
        imei_name = (EditText)findViewById(R.id.imei_name);
        imei_save_btn = (Button)findViewById(R.id.imei_save_btn);
        imei_textView_label = (TextView)findViewById(R.id.imei_textView_label);
        model_textView_label = (TextView)findViewById(R.id.model_textView_label);
        imei_txt = (TextView)findViewById(R.id.imei_txt);
        report_stolen_btn = (AppCompatImageButton)findViewById(R.id.report_stolen_btn);
        imei_deleted_btn = (AppCompatImageButton)findViewById(R.id.imei_deleted_btn);
        model_layout = (TextInputLayout)findViewById(R.id.model_layout);
        model_edit = (EditText)findViewById(R.id.model);

        // "NOT SET" is the only value that selects the entry form (layout1). Any other IMEI shows
        // the read-only layout2 with the name and model from the extras, and never reads the
        // device IMEI.
        if (imei.equals("NOT SET")){
            imei_linear_layout1.setVisibility(View.VISIBLE);
            imei_linear_layout2.setVisibility(View.GONE);
            getPhoneImei();
        }else {
            imei_linear_layout1.setVisibility(View.GONE);
            imei_linear_layout2.setVisibility(View.VISIBLE);
            imei_txt.setText(imei);
            imei_textView_label.setText(name);  //to save name in the box
            model_textView_label.setText(model);
        }

        // An already-reported record relabels the report control. Its click then opens
        // MyImeiReported instead of the confirmation dialog, as handled in buttonClickHandler.
        if (reported.equals("TRUE")){
            report_imei_btn.setText("Status");
        }

    }

    public void getDataFromPreviousActivity(){
        // getExtras returns null when the intent has no extras, so every launch of this screen is
        // expected to put these keys.
        Bundle bundle = getIntent().getExtras();
        imei = bundle.getString("myimei");
        id = bundle.getString("id");
        name = bundle.getString("name");
        dated = bundle.getString("dated");
        time = bundle.getString("time");
        deleted = bundle.getString("deleted");
        reported = bundle.getString("reported");
        simchanged = bundle.getString("simchanged");
        model = bundle.getString("model");
    }

    /**
     * Reads the three entry boxes into the *_str fields. The save listener calls it on each click,
     * so validation and the request both see what is currently typed.
     */
    public void getData(){
        imei_str=imei_edit.getText().toString();
        imei_name_str=imei_name.getText().toString();
        model_str=model_edit.getText().toString();
    }

    public void buttonClickHandler(){

        //For Saving The name of IMEI
        imei_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();

                // The checks run in a fixed order and stop at the first failure, so each click
                // sets at most one error. For example, a blank IMEI with a blank name marks only
                // the IMEI box "Required", and the name error appears on a later click once the
                // IMEI passes.
                if (Validation.isBlank(imei_str)) {
                imei_layout.setError("Required");
                } else if (!Validation.isValidIMEI(imei_str)) {
                    imei_layout.setError("Enter valid IMEI");
                } else if (Validation.isBlank(imei_name_str)) {
                    imei_name_layout.setError("Required");
                } else if (Validation.isBlank(model_str)) {
                    model_layout.setError("Required");
                } else {

                    // This is reached only when the IMEI is non-blank and passes isValidIMEI, and
                    // both the name and the model are non-blank.
                    saveImeiRequest();
                }
            }
        });

        //to report stolen Mobile
        report_stolen_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reported record opens the status screen with the IMEI and record id. An
                // unreported one asks for confirmation, and the positive click calls
                // reportImeiRequest.
                if(reported.equals("TRUE")){
                    Intent intent = new Intent(ShowMyImei.this,MyImeiReported.class);
                    intent.putExtra("imei",imei);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }else {
                showReportStolenDialog();
                }
            }
        });

        //to delete the IMEI
        imei_deleted_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A deleted record gets only an info toast, so no delete request is sent for it.
                if(deleted.equals("TRUE")){
                    ShowMessage.infoToast(ShowMyImei.this,"IMEI Already deleted");
                }
                else{
                    showDeleteImeiDialog();
                }
            }
        });

    }

    /**
     * The box is filled only when READ_PHONE_STATE is granted at the moment of the check. The
     * permission request is asynchronous, so on a first request the inner check still fails, and
     * the box is filled when onRequestPermissionsResult brings the grant.
     */
    public void getPhoneImei(){

        /*For Getting the IMEI of device*/
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // checkAndRequestPermissions returns true on every path, so the inner permission check
            // is what decides whether the box gets filled now.
            if (checkAndRequestPermissions()) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imei_from_phone = telephonyManager.getDeviceId();
                    imei_edit.setText(imei_from_phone); //sets the imei number to its box in the beginning
                }
                }}
        else{
            // Permission was already held at entry, so the device ID fills the box at once and the
            // user can still edit it before saving.
            imei_from_phone = telephonyManager.getDeviceId();
            imei_edit.setText(imei_from_phone); //sets the imei number to its box in the beginning
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this activity's request code with a granted first result leads to a retry.
        // grantResults can be empty when the request is cancelled, hence the length check. On
        // retry getPhoneImei takes its granted branch. A denial leaves the box empty for manual
        // entry.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPhoneImei();
        }
    }

     /*For Permission check of phone imei and other application*/
    private boolean checkAndRequestPermissions() {
        //Adds Permission needed
        int phonestatepermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        // Only missing permissions are collected, so a request dialog appears only when something
        // is still ungranted. At present the list can hold just READ_PHONE_STATE.
        List<String> listPermissionNeeded = new ArrayList<>();
        if (phonestatepermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        //Requests the missing permissions, if any
        if (!listPermissionNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionNeeded.toArray(new String[listPermissionNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
        return true;
    }

    /**
     * Sends the typed IMEI, name and model together with the record id. Without a connection it
     * shows an error toast and queues nothing.
     */
    public void saveImeiRequest(){
        if (Connectivity.isConnected(getApplicationContext())) {

            //For Saving Imei details to the database
            StringRequest saveimeistringRequest = new StringRequest(Request.Method.POST, "https://backend.example/saveuserimei.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // getString throws JSONException when the body is not JSON or
                                // lacks any of the keys. The catch below turns that into the same
                                // connectivity toast as a network error.
                                JSONObject jsonObject = new JSONObject(response);
                                String valid = jsonObject.getString("valid");
                                String success = jsonObject.getString("success");

                                // "valid" equal to "FALSE" means the server rejected the username
                                // and sectoken pair. It is checked before success, so an invalid
                                // session always logs out.
                                if (valid.equals("FALSE")) {
                                    ShowMessage.warningToast(ShowMyImei.this, "Please login to continue");
                                    Logout.logout(ShowMyImei.this);
                                } else {
                                    // On success MyImei is started with NEW_TASK and CLEAR_TASK,
                                    // which removes this screen and the rest of the back stack
                                    // rather than returning here.
                                    if (success.equals("TRUE")) {
                                        ShowMessage.successToast(ShowMyImei.this, "Successfully Saved");
                                        Intent intent = new Intent(ShowMyImei.this, MyImei.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);

                                    } else {

                                        // Any success value other than "TRUE" is reported as a
                                        // duplicate IMEI. Only the name box is cleared, and the
                                        // IMEI and model stay for another try.
                                        ShowMessage.warningToast(ShowMyImei.this, "IMEI Already Exists");
                                        imei_name.setText("");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessage.warningToast(ShowMyImei.this, "Make sure you have a working Internet Connection");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                      // Volley calls this after its retries run out or on an HTTP error, so
                      // timeouts and server errors all show the same message.
                      ShowMessage.warningToast(ShowMyImei.this, "Make sure you have a working Internet Connection");

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The save uses imei_str, the typed value, rather than the imei extra, which
                    // is "NOT SET" in this mode. The id from the extras tells the server which
                    // record to fill.
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    params.put("imei", imei_str);
                    params.put("id", id);
                    params.put("imeiname", imei_name_str);
                    params.put("model", model_str);

                    return params;

                }
            };

            // Timeout, retry count and backoff come from shared constants, so all three requests
            // here retry the same way.
            saveimeistringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(ShowMyImei.this).addToRequestQue(saveimeistringRequest);

        } else {
            ShowMessage.errorToast(ShowMyImei.this,"No Internet Connection");
        }

    }

    /**
     * Reports the stored record as stolen. The reply carries an extra "expired" flag that is
     * checked before valid and success.
     */
    public void reportImeiRequest(){

        if (Connectivity.isConnected(getApplicationContext())) {

            //For reporting Imei details to the database
            StringRequest reportimeistringRequest = new StringRequest(Request.Method.POST, "https://backend.example/reportuserimei.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.e("response report",response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String valid = jsonObject.getString("valid");
                                String expired = jsonObject.getString("expired");
                                String success = jsonObject.getString("success");
                                // An expired subscription logs out whatever the other flags say.
                                // For example, expired "FALSE", valid "TRUE", success "TRUE" with
                                // usertype "0" shows the success toast and restarts the task on
                                // MainPage.
                                if (expired.equals("FALSE")) {
                                    if (valid.equals("FALSE")) {
                                        ShowMessage.warningToast(ShowMyImei.this,"Please login to continue");
                                        Logout.logout(ShowMyImei.this);

                                    } else {
                                        if (success.equals("TRUE")) {
                                            ShowMessage.successToast(ShowMyImei.this,"Successfully Reported");
                                            // Both destinations use the same flags, so after a
                                            // successful report the back stack holds only the new
                                            // home screen.
                                            if (usertype.equals("0")){
                                                Intent intent = new Intent(ShowMyImei.this, MainPage.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);}
                                            else {
                                                Intent intent = new Intent(ShowMyImei.this, HomePage.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            }
                                        } else {

                                            ShowMessage.warningToast(ShowMyImei.this,"Unsuccessfull");
                                            imei_name.setText("");
                                        }
                                    }
                                } else {
                                        ShowMessage.warningToast(ShowMyImei.this, "Sorry your subscription has ended");
                                        Logout.logout(ShowMyImei.this);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessage.warningToast(ShowMyImei.this,"Make sure you have a working Internet Connection");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowMessage.warningToast(ShowMyImei.this,"Make sure you have a working Internet Connection");

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    // The report sends the IMEI and model received in the extras, not the entry
                    // boxes, which are hidden for a saved record.
                    params.put("imei", imei);
                    params.put("id", id);
                    params.put("model", model);

                    return params;
                }
            };

            reportimeistringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(ShowMyImei.this).addToRequestQue(reportimeistringRequest);

        } else {
            ShowMessage.errorToast(ShowMyImei.this,"No Internet Connection");
        }

    }

    /**
     * Works like reportImeiRequest: the same expired, then valid, then success order and the same
     * usertype routing. The body carries no model.
     */
    public void deleteImeiRequest(){


        if (Connectivity.isConnected(getApplicationContext())) {

            //For deleting Imei details from database
            StringRequest deleteimeistringRequest = new StringRequest(Request.Method.POST, "https://backend.example/deleteuserimei.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.e("response delete",response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String valid = jsonObject.getString("valid");
                                String expired = jsonObject.getString("expired");
                                String success = jsonObject.getString("success");


                                // The flag order matches the report handler: expired first, then
                                // session validity, then success.
                                if (expired.equals("FALSE")) {
                                    if (valid.equals("FALSE")) {
                                    ShowMessage.warningToast(ShowMyImei.this, "Please login to continue");
                                    Logout.logout(ShowMyImei.this);

                                    } else {
                                    if (success.equals("TRUE")) {
                                    ShowMessage.successToast(ShowMyImei.this, "Successfully deleted");
                                        if (usertype.equals("0")){
                                    Intent intent = new Intent(ShowMyImei.this, MainPage.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);}
                                        else {
                                            Intent intent = new Intent(ShowMyImei.this, HomePage.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);}

                            } else {

                                ShowMessage.warningToast(ShowMyImei.this, "Unsuccessfull");
                                imei_name.setText("");
                            }
                        }
                    } else {
                        ShowMessage.warningToast(ShowMyImei.this, "Sorry your subscription has ended");
                        Logout.logout(ShowMyImei.this);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowMessage.warningToast(ShowMyImei.this,"Make sure you have a working Internet Connection");

                }
            }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowMessage.warningToast(ShowMyImei.this,"Make sure you have a working Internet Connection");

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    // The delete is keyed by the IMEI and record id from the extras, so a deleted
                    // record is identified the same way as a reported one.
                    params.put("imei", imei);
                    params.put("id", id);

                    return params;
                }
            };

            // The delete request uses the same shared retry settings as save and report.
            deleteimeistringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(ShowMyImei.this).addToRequestQue(deleteimeistringRequest);

        } else {
            ShowMessage.errorToast(ShowMyImei.this,"No Internet Connection");
        }

    }

    public void showDeleteImeiDialog() {
        // Create an instance of the dialog fragment and show it
        DialogFragment dialog = new DeleteImeiDialog();
        // The dialog is a framework DialogFragment, so it is shown through getFragmentManager and
        // not the support fragment manager. The tag names it in that manager.
        dialog.show(getFragmentManager(), "DeleteIMEIDialog");
    }

    @Override
    public void onDeleteImeiDialogPositiveClick(DialogFragment dialog) {
        // The delete request is sent only here, after the user confirms in the dialog.
        deleteImeiRequest();
    }

    @Override
    public void onDeleteImeiNegativeClick(DialogFragment dialog) {
        // Cancelling only shows a toast, and the record and screen stay unchanged.
        ShowMessage.warningToast(ShowMyImei.this,"CANCELLED");
    }

    public void showReportStolenDialog() {
        // Create an instance of the dialog fragment and show it
        DialogFragment dialog = new ReportStolenDialog();
        // The report dialog uses the same framework fragment manager as the delete dialog.
        dialog.show(getFragmentManager(), "ReportStrolenDialog");
    }

    @Override
    public void onReportStolenDialogPositiveClick(DialogFragment dialog) {
        // The report request is sent only after confirmation. A reported record never reaches this
        // path because its click opens the status screen.
        reportImeiRequest();
    }

    @Override
    public void onReportStolenNegativeClick(DialogFragment dialog) {
        ShowMessage.warningToast(ShowMyImei.this,"CANCELLED");
    }

    //back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home. It is treated as back, finish
        // closes the screen, and returning true marks the event as handled. Other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
