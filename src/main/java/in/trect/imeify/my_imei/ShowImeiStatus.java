/*
 * Shows the details of one reported IMEI entry, taken from the Intent extras, and lets the user
 * act on it through four server requests. onCreate copies the extras into fields, binds the views,
 * reads the username, security token and user type from encrypted preferences, and then fills the
 * screen. setData must run after those three steps because it reads all of their results. The
 * status string decides which rows and buttons appear, and it sets the differentiator that the
 * confirm and reject requests send. Remove, confirm and reject each go through a dialog, and a
 * successful reply moves to a home screen chosen by user type; the location button posts at once
 * and opens the address it gets back.
 */
package in.trect.imeify.my_imei;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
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
import in.trect.imeify.activities.MainPage;
import in.trect.imeify.app.Constants;
import in.trect.imeify.app.Logout;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.fragment.ConfirmFoundDialog;
import in.trect.imeify.fragment.RejectFoundDialog;
import in.trect.imeify.fragment.RemoveIMEIDialog;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.sync.MySingleton;
import in.trect.imeify.user.HomePage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three dialog listener interfaces. Each positive callback starts the matching POST
 * request, and each negative callback only hides the spinner and shows a cancelled toast.
 */
public class ShowImeiStatus extends AppCompatActivity
        implements RemoveIMEIDialog.RemoveIMEIDialogListener,
        ConfirmFoundDialog.ConfirmFoundDialogListener,
        RejectFoundDialog.RejectFoundDialogListener {

    /**
     * Spinner shown while a remove, confirm or reject request is in flight. initView hides it at
     * start, and every response or error callback of those three requests hides it again.
     */
    CircularProgressView progressView;
    /**
     * Credentials loaded by getData and sent as form fields in every request. A preference that is
     * absent comes back as the "nil" default.
     */
    String username, sectoken;
    int secondsDelayed = 2;
    /**
     * The four action buttons. setData hides confirm and reject unless the status is Pending, and
     * it hides remove only when the status is Pending, so a Pending entry can be confirmed or
     * rejected but not removed.
     */
    FloatingActionButton reject_btn, confirm_btn, remove_btn, location_btn;
    /**
     * Opened in getData and used only there, to read the stored username, token and user type.
     */
    EncryptedPreferences encryptedPreferences;
    /**
     * Value views that setData fills, plus the textView label views that it hides together with
     * their values when a section does not apply to the current status.
     */
    TextView imei_txt, model_txt, date_time_txt, found_txt, found_shop_txt, found_on_date_txt, found_on_time_txt, contact_name_txt, contact_address_txt,
            contact_district_txt, contact_mob_txt, contact_alt_mob_txt, cname_txt, cmob_txt, textViewcmob, textViewfoundshop, textViewfoundon, textViewcontact, textViewcname,
            textViewIMEI, textViewmodel;
    /**
     * Copies of the Intent extras made by contentFromPreviousActivity. found and cname must be
     * non-null because setData calls equals on them. contact_mob and contact_alt_mob must be
     * non-null whenever their dial listeners can fire, because they are trimmed on click.
     */
    String imei, model, time, date, found, found_shop, found_on_date, found_on_time, contact_name, contact_address, contact_district, contact_mob, contact_alt_mob, cname, cmob;
    /**
     * db_id comes from the dbid extra and is sent by every request. setData sets differentiator to
     * TRUE, PENDING or FALSE from the status, and only the confirm and reject requests send it.
     */
    String id, differentiator, db_id;
    /**
     * Stored user type. The value "3" sends the user to HomePage after a successful action, and
     * any other value, including the "nil" default, sends them to MainPage.
     */
    String usertype;
    /**
     * Second copy of the imei extra. The remove and location requests send it as their imei field,
     * while confirm and reject send imei instead.
     */
    String imei_prv;
    CardView body_card;

    /**
     * Order matters here. The extras and views must be in place before setData reads them, and
     * getData must have run before a button can start a request, since each request's parameters
     * read the stored credentials. The click listeners are attached after initView has bound the
     * buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_imei_status);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow. Its click arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contentFromPreviousActivity();
        initView();
        getData();
        setData();

        // Remove, reject and confirm only open a dialog. The request itself starts from that
        // dialog's positive callback further down.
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
        // Location has no confirmation dialog, so a tap posts the request straight away.
        location_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocationRequest();
            }
        });
    }

    /**
     * Binds every view used later. setData and the listeners in onCreate depend on these lookups,
     * so this must run before them. The spinner starts hidden and appears only once a request
     * begins.
     */
    public void initView() {

        reject_btn = (FloatingActionButton) findViewById(R.id.reject_btn);
        confirm_btn = (FloatingActionButton) findViewById(R.id.confirm_btn);
        location_btn = (FloatingActionButton) findViewById(R.id.location_btn);
        remove_btn = (FloatingActionButton) findViewById(R.id.remove_btn);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        progressView.setVisibility(View.GONE);

        imei_txt = (TextView) findViewById(R.id.imei);
        model_txt = (TextView) findViewById(R.id.model);
        found_txt = (TextView) findViewById(R.id.found);
        found_shop_txt = (TextView) findViewById(R.id.found_shop);
        found_on_date_txt = (TextView) findViewById(R.id.found_on_date);
        found_on_time_txt = (TextView) findViewById(R.id.found_on_time);
        contact_name_txt = (TextView) findViewById(R.id.contact_name);
        contact_address_txt = (TextView) findViewById(R.id.contact_address);
        contact_district_txt = (TextView) findViewById(R.id.contact_district);
        contact_alt_mob_txt = (TextView) findViewById(R.id.contact_altmob);
        remove_btn = (FloatingActionButton) findViewById(R.id.remove_btn);

        textViewcontact = (TextView) findViewById(R.id.textViewcontact);
        textViewfoundon = (TextView) findViewById(R.id.textViewfoundon);
        textViewfoundshop = (TextView) findViewById(R.id.textViewfoundshop);
        date_time_txt = (TextView) findViewById(R.id.date_time);

        cname_txt = (TextView) findViewById(R.id.cname);
        cmob_txt = (TextView) findViewById(R.id.cmob);
        textViewcmob = (TextView) findViewById(R.id.textViewcmob);
        contact_mob_txt = (TextView) findViewById(R.id.contact_mob);
        textViewcname = (TextView) findViewById(R.id.textViewcname);

    }

    /**
     * Reads all display values from the launching Intent's extras. getExtras returns null when no
     * extras were sent, so this activity must be started with them. A key that is absent from the
     * bundle yields null for its field.
     */
    public void contentFromPreviousActivity() {
        Bundle bundle = getIntent().getExtras();

        imei = bundle.getString("imei");
        // imei and imei_prv start out equal, and nothing in this class changes either of them
        // afterwards.
        imei_prv = bundle.getString("imei");
        model = bundle.getString("model");
        time = bundle.getString("time");
        date = bundle.getString("date");
        found = bundle.getString("found");
        found_shop = bundle.getString("foundshop");
        found_on_date = bundle.getString("founddate");
        found_on_time = bundle.getString("foundtime");
        contact_name = bundle.getString("foundcontactname");
        contact_address = bundle.getString("foundaddress");
        contact_district = bundle.getString("founddistrict");
        contact_mob = bundle.getString("foundmob");
        contact_alt_mob = bundle.getString("foundaltmob");
        db_id = bundle.getString("dbid");
        cname = bundle.getString("cname");
        cmob = bundle.getString("cmob");
        Log.e("content from previous", bundle.toString());
    }

    /**
     * Opens the encrypted preference store and loads the values that the requests and the
     * navigation after an action depend on. Because a missing key returns "nil" rather than null,
     * the later usertype.equals calls have a non-null receiver.
     */
    public void getData() {
        encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password").build();
        username = encryptedPreferences.getString("name", "nil");
        sectoken = encryptedPreferences.getString("sectoken", "nil");
        usertype = encryptedPreferences.getString("usertype", "nil");
    }

    /**
     * Chooses one of three layouts from the status string. "Found" shows every detail and the
     * remove button. "Pending" shows every detail plus confirm and reject, but not remove. Any
     * other status hides the found-shop, found-on and contact sections and leaves only remove.
     * Each branch also records the matching differentiator. The match is exact and case-sensitive,
     * so "found" in lower case takes the last branch.
     */
    public void setData() {
        // Two spaces separate the date and the time. If either value is null, string concatenation
        // puts the text null in its place.
        String date_time = date + "  " + time;
        if (found.equals("Found")) {
            differentiator = "TRUE";
            date_time_txt.setText(date_time);
            imei_txt.setText(imei);
            model_txt.setText(model);
            found_txt.setText(found);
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
            // Makes both contact numbers open the dialer when tapped.
            contactButtonClicked();

            // When cname is empty, the cname and cmob rows are hidden together with their labels.
            // Otherwise both values are shown.
            if (cname.equals("")) {
                Log.e("cmob", "No CName");
                cname_txt.setVisibility(View.GONE);
                textViewcname.setVisibility(View.GONE);
                cmob_txt.setVisibility(View.GONE);
                textViewcmob.setVisibility(View.GONE);
            } else {
                Log.e("cmob", " CName  present  " + cmob);
                cname_txt.setText(cname);
                cmob_txt.setText(cmob);
                // Replaces the handler that contactButtonClicked set on contact_mob_txt with one
                // that dials the same trimmed contact_mob, so a tap still dials that number.
                contact_mob_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        // Trimming and encoding turn " 12345 " into tel:12345, and characters such
                        // as # are percent-escaped so the dialer receives the whole number.
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call.
                        callIntent.setData(Uri.parse("tel:" + Uri.encode(contact_mob.trim())));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(callIntent);
                    }
                });
            }
        } else if (found.equals("Pending")) {
            // Only this branch leaves confirm and reject visible, so those two requests always go
            // out with PENDING as the differentiator.
            differentiator = "PENDING";
            date_time_txt.setText(date_time);
            imei_txt.setText(imei);
            model_txt.setText(model);
            found_txt.setText(found);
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
            if (cname.equals("")) {
                cname_txt.setVisibility(View.GONE);
                textViewcname.setVisibility(View.GONE);
                cmob_txt.setVisibility(View.GONE);
                textViewcmob.setVisibility(View.GONE);
            } else {
                cname_txt.setText(cname);
                cmob_txt.setText(cmob);
                contactButtonClicked();
            }
        } else {
            // Any status other than Found or Pending lands here, including an empty one.
            differentiator = "FALSE";
            date_time_txt.setText(date_time);
            imei_txt.setText(imei);
            model_txt.setText(model);
            found_txt.setText(found);
            confirm_btn.setVisibility(View.GONE);
            reject_btn.setVisibility(View.GONE);
            // The found and contact details and their section labels are hidden, so those extras
            // are not shown even when they are present.
            found_shop_txt.setVisibility(View.GONE);
            found_on_date_txt.setVisibility(View.GONE);
            found_on_time_txt.setVisibility(View.GONE);
            contact_name_txt.setVisibility(View.GONE);
            contact_address_txt.setVisibility(View.GONE);
            contact_district_txt.setVisibility(View.GONE);
            contact_mob_txt.setVisibility(View.GONE);
            contact_alt_mob_txt.setVisibility(View.GONE);
            textViewfoundshop.setVisibility(View.GONE);
            textViewfoundon.setVisibility(View.GONE);
            textViewcontact.setVisibility(View.GONE);

            if (cname.equals("")) {
                cname_txt.setVisibility(View.GONE);
                textViewcname.setVisibility(View.GONE);
                cmob_txt.setVisibility(View.GONE);
                textViewcmob.setVisibility(View.GONE);
            } else {
                cname_txt.setText(cname);
                cmob_txt.setText(cmob);
                contactButtonClicked();
            }
        }
    }


    /**
     * Makes both contact numbers tappable. Each tap reads the current contact_mob or
     * contact_alt_mob field when the click happens, not when the listener is set. Both numbers
     * must therefore be non-null whenever these views can be clicked.
     */
    public void contactButtonClicked() {
        contact_mob_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + Uri.encode(contact_mob.trim())));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });

        contact_alt_mob_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + Uri.encode(contact_alt_mob.trim())));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });
    }

    /**
     * Posts a delete for this entry after a connectivity check. When offline, it only shows an
     * error toast and sends nothing. The spinner runs until one of the two callbacks fires. Only a
     * requestsuccess value of exactly TRUE counts as success: the user is then sent to the home
     * screen for their type, and this activity finishes. Any other value hides the spinner and
     * leaves the screen as it was with no message. A body that is not JSON, or that lacks the key,
     * shows the connection warning.
     */
    public void removeImei() {
        if (Connectivity.isConnected(getApplicationContext())) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            // Volley builds a form-encoded POST body from the getParams override below.
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.server.example/deleteuserreportedimeinew.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                            try {
                                Log.e("Json", response);
                                JSONObject jsonObject = new JSONObject(response);
                                String success = jsonObject.getString("requestsuccess");
                                Log.e("Json", jsonObject.toString());
                                if (success.equals("TRUE")) {
                                    ShowMessage.successToast(ShowImeiStatus.this, "Successfully deleted");
                                    // User type "3" goes to HomePage and every other type to
                                    // MainPage. CLEAR_TOP removes any activities above an existing
                                    // instance of that screen in the task, and finish closes this
                                    // one, so back does not return here.
                                    if (usertype.equals("3")) {
                                        Intent intent = new Intent(ShowImeiStatus.this, HomePage.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(ShowImeiStatus.this, MainPage.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessage.warningToast(ShowImeiStatus.this, "Make sure you have a working Internet Connection");
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Reached when Volley reports a failure, such as a timeout after the
                            // last retry, an HTTP error status or no connection. The spinner is
                            // cleared the same way as on success.
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                            ShowMessage.warningToast(ShowImeiStatus.this, "Make sure you have a working Internet Connection");
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    params.put("imei", imei_prv);
                    params.put("dbid", db_id);
                    return params;
                }
            };

            // Timeout, retry count and backoff multiplier come from Constants. Under
            // DefaultRetryPolicy, each retry lengthens the timeout by the multiplier times the
            // current timeout.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            // Queues the request on the shared queue from MySingleton. The request runs
            // asynchronously and this method returns at once.
            MySingleton.getInstance(this).addToRequestQue(postRequest);
        } else {
            ShowMessage.errorToast(this, "No Internet Connection");
        }
    }

    /**
     * Posts the confirmation together with the differentiator that setData chose. The reply is
     * checked in two stages. First, valid must be TRUE, or the user is asked to log in and
     * Logout.logout runs. Then success must be TRUE for the user to leave this screen; otherwise a
     * warning keeps them here. For example, a reply with valid TRUE and success FALSE shows
     * Confirmation Unsuccessfull and stays on this screen.
     */
    public void confirmFound() {
        if (Connectivity.isConnected(getApplicationContext())) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.server.example/confirmfounduser.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Both keys must be present. A missing one throws JSONException,
                                // which shows the connection warning.
                                String success = jsonObject.getString("success");
                                String validUser = jsonObject.getString("valid");
                                if (validUser.equals("TRUE")) {
                                    if (success.equals("TRUE")) {
                                        ShowMessage.successToast(ShowImeiStatus.this, "Confirmation Successfull");
                                        if (usertype.equals("3")) {
                                            Intent intent = new Intent(ShowImeiStatus.this, HomePage.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Intent intent = new Intent(ShowImeiStatus.this, MainPage.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        ShowMessage.warningToast(ShowImeiStatus.this, "Confirmation Unsuccessfull");
                                    }
                                } else {
                                    // For any valid value other than TRUE, success is not checked.
                                    // The user is asked to log in, and Logout.logout runs with
                                    // this activity as context.
                                    ShowMessage.warningToast(ShowImeiStatus.this, "Please login to continue");
                                    Logout.logout(ShowImeiStatus.this);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessage.warningToast(ShowImeiStatus.this, "Make sure you have a working Internet Connection");
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                            ShowMessage.warningToast(ShowImeiStatus.this, "Make sure you have a working Internet Connection");
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Sends the same fields as the remove request plus differentiator. imei here
                    // is the imei field rather than imei_prv, though both hold the same extra.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    params.put("imei", imei);
                    params.put("dbid", db_id);
                    params.put("differentiator", differentiator);
                    return params;
                }
            };

            postRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(this).addToRequestQue(postRequest);
        } else {
            ShowMessage.errorToast(this, "No Internet Connection");
        }


    }

    /**
     * Mirrors confirmFound against the reject endpoint, with the same parameters and the same
     * two-stage check of valid and then success. Only the success toast text differs. A failed
     * success check reuses the confirmation warning text, and the raw response is logged before
     * parsing.
     */
    public void rejectFound() {
        if (Connectivity.isConnected(getApplicationContext())) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.server.example/confirmrejectuser.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("JSONResponse", response);
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // As in confirmFound, both success and valid must be present, or
                                // the JSONException path shows the connection warning.
                                String success = jsonObject.getString("success");
                                String validUser = jsonObject.getString("valid");
                                if (validUser.equals("TRUE")) {
                                    if (success.equals("TRUE")) {
                                        ShowMessage.successToast(ShowImeiStatus.this, "Found status Rejected");
                                        if (usertype.equals("3")) {
                                            Intent intent = new Intent(ShowImeiStatus.this, HomePage.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Intent intent = new Intent(ShowImeiStatus.this, MainPage.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        ShowMessage.warningToast(ShowImeiStatus.this, "Confirmation Unsuccessfull");
                                    }
                                } else {
                                    ShowMessage.warningToast(ShowImeiStatus.this, "Please login to continue");
                                    Logout.logout(ShowImeiStatus.this);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessage.warningToast(ShowImeiStatus.this, "Make sure you have a working Internet Connection");
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressView.stopAnimation();
                            progressView.setVisibility(View.GONE);
                            ShowMessage.warningToast(ShowImeiStatus.this, "Make sure you have a working Internet Connection");
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    params.put("imei", imei);
                    params.put("dbid", db_id);
                    params.put("differentiator", differentiator);
                    return params;
                }
            };

            postRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(this).addToRequestQue(postRequest);
        } else {
            ShowMessage.errorToast(this, "No Internet Connection");
        }
    }

    /**
     * The dialog's listener callbacks below continue the flow. The tag names the fragment in the
     * fragment manager.
     */
    public void showRemoveIMEIDialog() {
        // Create an instance of the dialog fragment and show it
        DialogFragment dialog = new RemoveIMEIDialog();
        dialog.show(getFragmentManager(), "RemoveIMEIDialog");
    }

    /**
     * Positive answer from the remove dialog. This is the only place the delete request starts.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // User touched the dialog's positive button
        removeImei();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // Cancelling sends no request. The spinner is stopped and hidden in case it was showing,
        // and a CANCELLED toast confirms the choice.
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        ShowMessage.warningToast(this, "CANCELLED");
    }

    public void showConfirmFoundDialog() {
        // Create an instance of the dialog fragment and show it
        DialogFragment dialog = new ConfirmFoundDialog();
        dialog.show(getFragmentManager(), "ConfirmFoundDialog");
    }

    /**
     * The confirm request goes out only after this positive answer.
     */
    @Override
    public void onConfirmFoundDialogPositiveClick(DialogFragment dialog) {
        // User touched the dialog's positive button
        confirmFound();
    }

    @Override
    public void onConfirmFoundDialogNegativeClick(DialogFragment dialog) {
        // Cancelling sends no request. The spinner is cleared and a CANCELLED toast is shown, as
        // for the remove dialog.
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        ShowMessage.warningToast(this, "CANCELLED");
    }

    public void showRejectFoundDialog() {
        // Create an instance of the dialog fragment and show it
        DialogFragment dialog = new RejectFoundDialog();
        dialog.show(getFragmentManager(), "RejectFoundDialog");
    }

    /**
     * The reject request goes out only after this positive answer.
     */
    @Override
    public void onRejectFoundDialogPositiveClick(DialogFragment dialog) {
        // User touched the dialog's positive button
        rejectFound();
    }

    @Override
    public void onRejectFoundDialogNegativeClick(DialogFragment dialog) {
        // Cancelling sends no request. The spinner is cleared and a CANCELLED toast is shown.
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        ShowMessage.warningToast(this, "CANCELLED");
    }

    /**
     * The toolbar up arrow acts like back and then finishes this activity. Every other item falls
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                finish();
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Asks the server for a location for this entry. When locavailable is exactly TRUE, it opens
     * the returned url with ACTION_VIEW, so the system picks an app to show it; otherwise an info
     * toast says none is available. No spinner is shown for this request. A reply without
     * locavailable, or with TRUE but no url, is caught as a JSONException and shows the connection
     * warning.
     */
    public void getLocationRequest() {
        if (Connectivity.isConnected(getApplicationContext())) {
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.server.example/getlocation.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response save", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.e("Json", jsonObject.toString());
                                String locationAvailable = jsonObject.getString("locavailable");
                                if (locationAvailable.equals("TRUE")) {
                                    String urlLoc = jsonObject.getString("url");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(urlLoc));
                                    startActivity(intent);
                                } else {
                                    ShowMessage.infoToast(ShowImeiStatus.this, "Location Not Available");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessage.warningToast(ShowImeiStatus.this, "Make sure you have a working Internet Connection");
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley failures show only the connection warning; there is no
                            // spinner to clear on this path.
                            ShowMessage.warningToast(ShowImeiStatus.this, "Make sure you have a working Internet Connection");
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Sends the same four fields as the remove request, with imei taken from
                    // imei_prv.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    params.put("imei", imei_prv);
                    params.put("dbid", db_id);
                    return params;
                }
            };

            // Uses the same retry policy and shared queue as the other requests, so it is also
            // asynchronous.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(this).addToRequestQue(postRequest);
        } else {
            ShowMessage.errorToast(this, "No Internet Connection");
        }

    }
}
