/*
 * Builds a help screen whose toolbar title, body text and mail subject all come from subject(), so
 * a subclass changes all three by overriding that one method. The mail button sends an
 * ACTION_SENDTO intent to the address in Constants.MAIL_TO with that subject, and the toolbar's up
 * arrow closes the screen.
 */
package in.trect.imeify.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import in.trect.imeify.R;
import in.trect.imeify.app.Constants;

/**
 * Tells the user to mail support about a forgotten password, and opens a mail to them with a
 * subject naming the request.
 */
public class ForgotPassword extends AppCompatActivity {

    /**
     * Package-private so a subclass in this package can override it; it is called at each use
     * rather than stored, so an override reaches the title, the text and the mail.
     */
    String subject() {
        return "Forgot Password";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(subject());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.forgot_txt)).setText(subject() + "? Mail our support team with your registered name and mobile number, and we will help you.");
        findViewById(R.id.mail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO hands the intent to an app that handles the URI in
                // Constants.MAIL_TO; the subject travels in EXTRA_SUBJECT.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(Constants.MAIL_TO));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject());
                startActivity(intent);
            }
        });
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
