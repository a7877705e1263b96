/*
 * Shows the title and message text of one notification, both taken from Intent extras. onCreate
 * finds the views, copies the extras and fills the two TextViews in that order. The toolbar home
 * button goes back and then finishes.
 */
package in.trect.imeify.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;

import in.trect.imeify.R;

public class ShowNotification extends AppCompatActivity {

    TextView title,message;
    ImageButton remove_btn;
    private Toolbar toolbar;
    String title_str;
    String message_str;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_notification);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();
        // Views must already be found and extras copied before setData runs, since setData reads
        // both.
        contentFromPreviousActivity();
        setData();


    }

    public void initView(){
        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        remove_btn = (ImageButton) findViewById(R.id.remove_btn);
    }

    public void contentFromPreviousActivity(){
        // Logging bundle.toString() requires extras to be present. Missing "title" or "message"
        // keys give null, and the view is left blank.
        Bundle bundle = this.getIntent().getExtras();
        Log.e("Bundle",bundle.toString());

        title_str = bundle.getString("title");
        message_str = bundle.getString("message");

    }

    public void setData(){
        title.setText(title_str);
        message.setText(message_str);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            default:
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                // onBackPressed is not overridden here, so the default back behavior runs before
                // finish().
                onBackPressed();
                finish();
                break;

        }
        return true;
    }
}
