/*
 * Collects a new account's details, checks them on the device, and posts them to a registration
 * endpoint with Volley. onCreate reads the key, usertype, country and from extras, builds the
 * views through initView, may prefill fields from the key callback, and wires the state and
 * country spinners and the submit button. On submit, getData copies every text field into string
 * fields, and a chain of checks stops at the first failure. If all checks pass, sendRequest posts
 * those values after a short delay. The reply decides whether the account is saved to encrypted
 * preferences and which screen replaces the task, while back navigation always starts KeyActivity.
 */
package in.trect.imeify.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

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
import in.trect.imeify.app.Validation;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.service.SharedPrefManager;
import in.trect.imeify.sync.MySingleton;
import in.trect.imeify.user.HomePage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {
    EditText edit_shop_name, edit_email, edit_your_name, edit_username, edit_password, edit_phone_no, edit_address, edit_district, edit_pin_code;
    Button submit;
    /**
     * Holds the form's text, filled by getData on each submit and read later by getParams when
     * Volley builds the body. The four fields given an empty default are the ones the key callback
     * can prefill before any submit.
     */
    String shop_name, your_name ="", username, password, phone_no = "", address, district = "", pin_code, email_str = "";
    int verCode;
    /**
     * usertype and country_code come from the launching intent. usertype decides whether the shop
     * name is shown and required ("0") or hidden ("3"), and country_code is passed to the phone
     * checks and saved after a successful registration.
     */
    String usertype, country_code;
    EncryptedPreferences encryptedPreferences;
    SharedPrefManager sharedPrefManager;
    /**
     * device_id is read from SharedPrefManager in onCreate and key comes from the intent.
     * state_str stays null until the state spinner reports its first selection.
     */
    String device_id, state_str, key;
    TextInputLayout phone_layout, pin_layout, district_layout, email_layout, shop_name_layout, your_name_layout, user_name_layout, password_layout, association_unit_layout, alt_mob_layout, address_layout;
    Spinner state_spinner, country_spinner;
    String country_str;
    String manufacturer;
    private String alt_mob;
    private EditText edit_alt_mob;
    String ass_id;
    CircularProgressView progressView;
    /**
     * Multiplied by 100 in sendRequest, so the default of 2 delays the network call by 200
     * milliseconds.
     */
    int secondsDelayed=2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The version code and device manufacturer are read once here and sent as vercode and mfg
        // with the registration.
        verCode = Validation.getVersion(getApplicationContext());
        manufacturer= Build.MANUFACTURER;
        // The launching intent must carry extras with key, usertype, country and from. usertype
        // has to be read before initView, which uses it to hide the shop name.
        Bundle extras = getIntent().getExtras();
        key = extras.getString("key");
        usertype = extras.getString("usertype");
        country_code = extras.getString("country");
        String from = extras.getString("from");
        // The views must exist before the key callback branch below writes into them.
        initView();

        // When the screen is opened from the key callback, the prefilled name, email, mobile and
        // district are kept in the fields and copied into their views. Any later submit overwrites
        // them from the views through getData.
        if(from.equals("keycallback")){
            your_name=extras.getString("name");
            email_str=extras.getString("email");
            phone_no=extras.getString("mobile");
            district=extras.getString("district");
            setDataFromKeyCallBack();
        }

        // Constants.STATE supplies the entries. The placeholder "Select State" is mapped to an
        // empty string, so the isBlank check on submit rejects it like a missing value.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, R.layout.spinner_item, Constants.STATE);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        state_spinner.setAdapter(spinnerArrayAdapter);
        state_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                state_str = adapterView.getItemAtPosition(i).toString();
                if(state_str.equals("Select State")){
                    state_str="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Follows the same pattern as the state spinner: choosing "Select Country" leaves
        // country_str empty, which the submit checks report as an invalid country.
        ArrayAdapter spinnerArrayAdapter2 = new ArrayAdapter(this, R.layout.spinner_item, Constants.COUNTRY);
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        country_spinner.setAdapter(spinnerArrayAdapter2);
        country_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                country_str = adapterView.getItemAtPosition(i).toString();
                if(country_str.equals("Select Country")){
                    country_str="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The stored device token is sent as deviceid with every registration attempt.
        sharedPrefManager = new SharedPrefManager(this);
        device_id = sharedPrefManager.getDeviceToken();
        onClickHandler();

    }


    /**
     * Binds every input, error layout and spinner, and starts with the progress indicator hidden
     * so only the submit button shows. For usertype "3" the shop name field and its layout are
     * hidden, and the submit checks never ask for a shop name for that type.
     */
    public void initView() {
        progressView = findViewById(R.id.progress_view);
        progressView.setVisibility(View.GONE);
        edit_shop_name = findViewById(R.id.shop_name);
        edit_your_name = findViewById(R.id.your_name);
        edit_username = findViewById(R.id.user_name);
        edit_password = findViewById(R.id.password);
        edit_phone_no = findViewById(R.id.phone_no);
        edit_address = findViewById(R.id.address);
        edit_pin_code = findViewById(R.id.pin_code);
        edit_alt_mob = findViewById(R.id.alt_mob);
        submit = findViewById(R.id.submit);
        edit_district = findViewById(R.id.district);
        state_spinner = findViewById(R.id.state);
        country_spinner = findViewById(R.id.country);
        phone_layout = (TextInputLayout) findViewById(R.id.phone_no_layout);
        pin_layout = (TextInputLayout) findViewById(R.id.pin_code_layout);
        district_layout = (TextInputLayout) findViewById(R.id.district_layout);
        shop_name_layout = (TextInputLayout) findViewById(R.id.shop_name_layout);
        your_name_layout = (TextInputLayout) findViewById(R.id.your_name_layout);
        user_name_layout = (TextInputLayout) findViewById(R.id.user_name_layout);
        password_layout = (TextInputLayout) findViewById(R.id.password_layout);
        alt_mob_layout = (TextInputLayout) findViewById(R.id.alt_mob_layout);
        address_layout = (TextInputLayout) findViewById(R.id.address_layout);
        email_layout = (TextInputLayout) findViewById(R.id.email_layout);
        edit_email=findViewById(R.id.email);
        if (usertype.equals("3")) {
            shop_name_layout.setVisibility(View.GONE);
            edit_shop_name.setVisibility(View.GONE);
        }

    }

    /**
     * Copies the current text of every field into the matching string field. It is called at the
     * start of each submit, so validation and the request body both use the same values.
     */
    public void getData() {
        shop_name = edit_shop_name.getText().toString();
        your_name = edit_your_name.getText().toString();
        username = edit_username.getText().toString();
        password = edit_password.getText().toString();
        phone_no = edit_phone_no.getText().toString();
        address = edit_address.getText().toString();
        district = edit_district.getText().toString();
        pin_code = edit_pin_code.getText().toString();
        alt_mob = edit_alt_mob.getText().toString();
        email_str=edit_email.getText().toString();

    }

    /**
     * Pushes the intent-supplied values into the form, which relies on initView having assigned
     * the views first.
     */
    private void setDataFromKeyCallBack() {
        edit_your_name.setText(your_name);
        edit_email.setText(email_str);
        edit_phone_no.setText(phone_no);
        edit_district.setText(district);
    }



    public void onClickHandler() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes the values before any check, so edits made since the last tap are
                // seen.
                getData();
                // Check whether user has network connection
                if (Connectivity.isConnected(getApplicationContext())) {


                    // The checks run in a fixed order and stop at the first failure, so only one
                    // error shows per tap. For example, a blank username combined with an invalid
                    // phone reports only the username. Phone format is checked only after every
                    // required text field is present.
                    if (Validation.isBlank(your_name)) {
                        your_name_layout.setError("Required");
                        edit_your_name.requestFocus();
                    } else if (Validation.isBlank(username)) {
                        user_name_layout.setError("Required");
                        edit_username.requestFocus();
                    } else if (!Validation.isValidUsername(username)) {
                        user_name_layout.setError("Space not allowed");
                        edit_username.requestFocus();
                    } else if (Validation.isBlank(password)) {
                        password_layout.setError("Required");
                        edit_password.requestFocus();
                    } else if (Validation.isBlank(phone_no)) {
                        phone_layout.setError("Required");
                        edit_phone_no.requestFocus();
                    } else if (Validation.isBlank(address)) {
                        address_layout.setError("Required");
                        edit_address.requestFocus();
                    } else if (Validation.isBlank(district)) {
                        district_layout.setError("Required");
                        edit_district.requestFocus();
                    } else if (!Validation.isValidPhone(phone_no,country_code)) {
                        phone_layout.setError("Enter Valid Phone");
                        edit_phone_no.setText("");
                        edit_phone_no.requestFocus();
                    }

                    else if (!Validation.isValidAltPhone(alt_mob,country_code)) {
                        alt_mob_layout.setError("Enter Valid Alternate No(Optional)");
                        edit_alt_mob.setText("");
                        edit_alt_mob.requestFocus();
                    }

                    else if (Validation.isBlank(state_str)) {
                        ShowMessage.warningToast(RegistrationActivity.this, "Select Valid State");
                        state_spinner.requestFocus();
                    }else if (Validation.isBlank(country_str)) {
                        ShowMessage.warningToast(RegistrationActivity.this, "Select Valid Country");
                        country_spinner.requestFocus();
                    }

                    else if(usertype.equals("0")) {


                        if (Validation.isBlank(shop_name)) {
                            shop_name_layout.setError("Required");
                            edit_shop_name.requestFocus();

                        } else {

                        sendRequest();
                    }
                }else {
                    sendRequest();
                    }
                } else {
                    // When offline, nothing is sent, the button stays available and an error toast
                    // is shown.
                    submit.setVisibility(View.VISIBLE);
                    ShowMessage.errorToast(RegistrationActivity.this, "No Internet Connection");
                }
            }
        });
    }

    /**
     * Swaps the submit button for the progress indicator so a second tap cannot post the same form
     * twice, then schedules the POST on a handler instead of sending it at once. The button comes
     * back only on paths that leave the user on this screen: a taken username, an unparseable
     * reply or a network error.
     */
    public void sendRequest(){
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
        submit.setVisibility(View.GONE);
        // new Handler() binds to the calling thread's looper, so the request is built and queued
        // on the UI thread after secondsDelayed * 100 milliseconds.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://registration.example//regn.php", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressView.stopAnimation();
                                progressView.setVisibility(View.GONE);
                                // A missing key in the reply makes getString throw JSONException,
                                // which lands in the catch below and restores the submit button.
                                try {
                                    JSONObject obj = new JSONObject(response);


                                    String usercreation = obj.getString("usercreation");
                                    String key = obj.getString("key");
                                    String sectoken = obj.getString("sectoken");
                                    // These locals shadow the fields of the same names, so the
                                    // branches below follow the key and usertype returned by the
                                    // server, not the ones from the intent.
                                    String usertype = obj.getString("usertype");
                                    // A key other than "VALID" sends the user back to
                                    // LoginActivity. With a valid key, usercreation "UNSUCCESSFUL"
                                    // is treated as a duplicate username.
                                    if (key.equals("VALID")) {
                                        if (usercreation.equals("UNSUCCESSFUL")) {
                                            // The taken username is cleared and the button
                                            // restored, so the user can try another name without
                                            // leaving the screen.
                                            user_name_layout.setError("Username already taken");
                                            edit_username.setText("");
                                            edit_username.requestFocus();
                                            submit.setVisibility(View.VISIBLE);
                                        } else {
                                            // Only "0" and "3" are handled. Any other usertype
                                            // matches no case, so nothing is saved, no screen
                                            // opens and the submit button stays hidden.
                                            switch (usertype) {
                                                case "0":
                                                    ShowMessage.successToast(RegistrationActivity.this, "Successfully Registered");
                                                    String shoptrimmed = obj.getString("shoptrimmed");
                                                    String shopname = obj.getString("shop");
                                                    String enableportfolio = obj.getString("enableportfolio");
                                                    String daysleft = obj.getString("daysleft");
                                                    // The saved name is the lowercased username, the
                                                    // same form that getParams sends.
                                                    encryptedPreferences = new EncryptedPreferences.Builder(RegistrationActivity.this.getApplicationContext()).withEncryptionPassword("password").build();
                                                    encryptedPreferences.edit()
                                                            .putString("name", username.toLowerCase())
                                                            .putString("sectoken", sectoken)
                                                            .putString("usertype", usertype)
                                                            .putString("shoptrimmed", shoptrimmed)
                                                            .putString("shopname", shopname)
                                                            .putString("enableportfolio", enableportfolio)
                                                            .putString("daysleft", daysleft)
                                                            .putString("mob", phone_no)
                                                            .putString("altmob", alt_mob)
                                                            .putString("country_code", country_code)
                                                            .apply();

                                                    // NEW_TASK with CLEAR_TASK empties the current task
                                                    // before MainPage starts, so pressing back there
                                                    // cannot return to the registration or key screens.
                                                    Intent intent2 = new Intent(RegistrationActivity.this, MainPage.class);
                                                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent2);
                                                    break;
                                                case "3":
                                                    ShowMessage.successToast(RegistrationActivity.this, "Successfully Registered");
                                                    String usertrimmed = obj.getString("usertrimmed");
                                                    String enableportfolio1 = obj.getString("enableportfolio");
                                                    String freeflag = obj.getString("freeflag");
                                                    // The usertype "3" record also writes the username
                                                    // and token under alt_ keys and starts
                                                    // is_sim_changed at "0". Every value except the
                                                    // form's phone numbers, the intent's country_code
                                                    // and those fixed entries comes from the same reply.
                                                    encryptedPreferences = new EncryptedPreferences.Builder(RegistrationActivity.this.getApplicationContext()).withEncryptionPassword("password").build();
                                                    encryptedPreferences.edit()
                                                            .putString("name", username.toLowerCase())
                                                            .putString("sectoken", sectoken)
                                                            .putString("usertype", usertype)
                                                            .putString("alt_username", username.toLowerCase())
                                                            .putString("alt_sectoken", sectoken)
                                                            .putString("usertrimmed", usertrimmed)
                                                            .putString("mob", phone_no)
                                                            .putString("altmob", alt_mob)
                                                            .putString("is_sim_changed", "0")
                                                            .putString("enableportfolio", enableportfolio1)
                                                            .putString("country_code", country_code)
                                                            .putString("freeflag", freeflag)
                                                            .apply();

                                                    // Uses the same task reset as the shop branch, but
                                                    // lands on HomePage.
                                                    Intent intent3 = new Intent(RegistrationActivity.this, HomePage.class);
                                                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent3);
                                                    break;
                                            }

                                        }

                                    } else {
                                        ShowMessage.errorToast(RegistrationActivity.this.getApplicationContext(), "Sorry Key not Valid");
                                        Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }


                                } catch (JSONException e) {
                                    // Malformed or incomplete replies are reported as a connection
                                    // problem, and the button comes back for another try.
                                    e.printStackTrace();
                                    submit.setVisibility(View.VISIBLE);
                                    ShowMessage.warningToast(RegistrationActivity.this, "Make sure you have a working Internet Connection");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Volley reports here once its retry policy gives up. The button
                                // is restored so the form can be sent again.
                                progressView.stopAnimation();
                                progressView.setVisibility(View.GONE);
                                submit.setVisibility(View.VISIBLE);

                                ShowMessage.warningToast(RegistrationActivity.this, "Make sure you have a working Internet Connection");

                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                // Volley calls getParams when it encodes the POST body, after the
                                // delay, so it reads the values from the most recent getData. The
                                // username is lowercased, every other value goes as typed, and
                                // verCode is sent as its decimal string.
                                HashMap<String,String> params=new HashMap<>();
                                params.put("key",key);
                                params.put("username", username.toLowerCase());
                                params.put("password", password);
                                params.put("shop", shop_name);
                                params.put("mob", phone_no);
                                params.put("address", address);
                                params.put("district", district);
                                params.put("state", state_str);
                                params.put("country", country_str);
                                params.put("pin", pin_code);
                                params.put("name", your_name);
                                params.put("deviceid", device_id);
                                params.put("altmob", alt_mob);
                                params.put("vercode", Integer.toString(verCode));
                                params.put("usertype", usertype);
                                params.put("mfg", manufacturer);
                                params.put("email", email_str);
                                return params;


                            }
                        };

                        // Allows ten seconds for the first attempt and up to four retries, with
                        // the timeout scaled up by the 2.0 backoff multiplier before each retry.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
                        // The request is handed to MySingleton's queue. Volley delivers both
                        // listeners on the main thread, which lets them update views directly.
                        MySingleton.getInstance(RegistrationActivity.this).addToRequestQue(stringRequest);
                    }
                }, secondsDelayed * 100);



    }

    // Hide keyboard when clicked outside edittext field
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard when a touch ends or moves outside the focused EditText, and still
        // passes the event on unchanged. Inputs whose class lives under android.webkit are
        // excluded by class name.
        View v = getCurrentFocus();
        if (v != null &&
                (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText &&
                !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Raw screen coordinates are shifted into the parent's coordinate space so they can be
            // compared with getLeft and getTop. For example, a field at screen x 100 with left 20
            // and a touch at raw x 50 gives 50 + 20 - 100 = -30, which is left of 20, so the
            // keyboard is hidden.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                hideKeyboard(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Static, so any activity can call it. It does nothing if the window or decor view is missing,
     * and otherwise hides the soft input through the decor view's window token, whichever view
     * holds focus.
     */
    public static void hideKeyboard(Activity activity) {
        if(activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * The toolbar up arrow reuses onBackPressed to open KeyActivity and then finishes this
     * activity. Other items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // toolbar up button pressed; go back to the key screen
                onBackPressed();
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back is replaced rather than extended: super is not called, and KeyActivity starts in a
     * fresh task that clears this screen along with everything under it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(RegistrationActivity.this, KeyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }
}
