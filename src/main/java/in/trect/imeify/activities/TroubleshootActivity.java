/*
 * Shows three cards, each opening one help screen (ForgotPassword, ForgotUsername or
 * AboutActivity), and a toolbar up arrow that leaves this screen. onCreate installs the toolbar as
 * the action bar, binds the cards in initView and then gives each card its own click listener.
 */
package in.trect.imeify.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import in.trect.imeify.R;

public class TroubleshootActivity extends AppCompatActivity {

    CardView forgot_password_card;
    CardView forgot_user_card;
    CardView about_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_troubleshoot);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Relies on setSupportActionBar above having installed the toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before the listeners below, which use the card fields it sets.
        initView();
        forgot_password_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TroubleshootActivity.this, ForgotPassword.class);
                startActivity(intent);
            }
        });

        forgot_user_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TroubleshootActivity.this, ForgotUsername.class);
                startActivity(intent);
            }
        });

        about_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TroubleshootActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        forgot_password_card = (CardView) findViewById(R.id.change_password_card);
        // The card that opens ForgotUsername is the view with id change_phone_card, and the
        // password card uses change_password_card. Field names and layout ids differ, so go by the
        // id when editing the layout.
        forgot_user_card = (CardView) findViewById(R.id.change_phone_card);
        about_card = (CardView) findViewById(R.id.about_card);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                this.onBackPressed();
                this.finish();
                // Returning true marks the up click as handled, so the default handling below does
                // not run as well.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
