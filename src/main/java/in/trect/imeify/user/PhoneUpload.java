/*
 * Opens with the item's id, title, description, price and image url passed as intent extras, fills
 * the fields and loads the image. On Save it validates all three fields, stores their trimmed text
 * in fields and posts them with the stored username and session token. When the reply's success
 * flag matches, the user returns to ShopPortfolio and this screen finishes; any other flag, a
 * parse error or a network error shows the same warning toast. sendRequest relies on the Save
 * handler having set title, description and price first.
 */
package in.trect.imeify.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import in.trect.imeify.R;
import in.trect.imeify.activities.ShopPortfolio;
import in.trect.imeify.app.Constants;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.app.Validation;
import in.trect.imeify.service.Connectivity;
import in.trect.imeify.sync.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the title, description and price of one of the shop's own portfolio items.
 */
public class PhoneUpload extends AppCompatActivity {

    ImageView phone_img;
    TextInputLayout title_layout, description_layout, price_layout;
    EditText edit_title, edit_description, edit_price;
    CircularProgressView progressView;
    /**
     * title, description and price hold the trimmed values from the last valid Save, and getParams
     * reads them when the request body is built.
     */
    String id, title, description, price, username, sectoken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_upload);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        EncryptedPreferences encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password").build();
        username = encryptedPreferences.getString("name", "nil");
        sectoken = encryptedPreferences.getString("sectoken", "nil");

        phone_img = (ImageView) findViewById(R.id.phone_img);
        title_layout = (TextInputLayout) findViewById(R.id.title_layout);
        description_layout = (TextInputLayout) findViewById(R.id.description_layout);
        price_layout = (TextInputLayout) findViewById(R.id.price_layout);
        edit_title = (EditText) findViewById(R.id.title);
        edit_description = (EditText) findViewById(R.id.description);
        edit_price = (EditText) findViewById(R.id.price);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        progressView.setVisibility(View.GONE);

        // getExtras returns null when the intent carries no extras, so every caller must supply
        // them; a single missing key only gives null, which setText shows as an empty field.
        Bundle extras = getIntent().getExtras();
        id = extras.getString("id");
        edit_title.setText(extras.getString("title"));
        edit_description.setText(extras.getString("description"));
        edit_price.setText(extras.getString("price"));
        // NO_CACHE makes Picasso skip its disk cache for this load and fetch the image over the
        // network, so an image replaced on the server shows up; the loading drawable is shown
        // meanwhile.
        Picasso.with(this).load(extras.getString("url")).placeholder(R.drawable.loading).networkPolicy(NetworkPolicy.NO_CACHE).into(phone_img);

        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && stops at the first field that fails, so later fields are not checked on that
                // tap; with an empty title, for example, description and price are checked only
                // once the title passes.
                if (Validation.isETValid(title_layout) && Validation.isETValid(description_layout) && Validation.isETValid(price_layout)) {
                    // Trimming happens after validation, so the values sent can be shorter than
                    // the text that was validated.
                    title = edit_title.getText().toString().trim();
                    description = edit_description.getText().toString().trim();
                    price = edit_price.getText().toString().trim();
                    sendRequest();
                }
            }
        });
    }

    public void sendRequest() {
        if (Connectivity.isConnected(getApplicationContext())) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/phoneupload.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The spinner is stopped before parsing so it disappears in every outcome.
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    try {
                        // Constants.SUCCESS names the flag key and Constants.TRUE its success
                        // value; a reply without that key throws and ends in the catch below.
                        if (new JSONObject(response).getString(Constants.SUCCESS).equals(Constants.TRUE)) {
                            ShowMessage.successToast(PhoneUpload.this, Constants.SUCCESSFULLY_CHANGED);
                            Intent intent = new Intent(PhoneUpload.this, ShopPortfolio.class);
                            // If ShopPortfolio is already in the task, every activity above it is
                            // removed, so Back from it does not return to this editor.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            // finish is still needed in case ShopPortfolio was not in the task,
                            // when CLEAR_TOP removes nothing.
                            finish();
                        } else {
                            // Any other flag value gets the same connection warning as a network
                            // failure, and the screen stays open with the edited text.
                            ShowMessage.warningToast(PhoneUpload.this, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessage.warningToast(PhoneUpload.this, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The screen stays open after a timeout, a missing connection or an error
                    // status, so Save can be tapped again.
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    ShowMessage.warningToast(PhoneUpload.this, Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // id picks the item to change, and username and sectoken identify the sender;
                    // title, description and price are the trimmed values from Save.
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("sectoken", sectoken);
                    params.put("id", id);
                    params.put("title", title);
                    params.put("description", description);
                    params.put("price", price);
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIMEOUT, Constants.VOLLEY_RETRY, Constants.VOLLEY_BACKOFF));
            MySingleton.getInstance(this).addToRequestQue(request);
        } else {
            ShowMessage.errorToast(this, Constants.NO_INTERNET_CONNECTION);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the editor without saving, so edits not yet sent are lost.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
