/*
 * Shows the shop home screen with buttons that open MyImei, ReportedIMEI and ShopPortfolio, each
 * started on top of this screen. The portfolio button is made visible only when the encrypted
 * preference "enableportfolio" holds exactly "TRUE"; otherwise it keeps the visibility the layout
 * gives it.
 */
package in.trect.imeify.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.R;
import in.trect.imeify.my_imei.MyImei;

/**
 * Home screen of a shop (usertype "0"): its IMEIs, the IMEIs it reported and, when the portfolio
 * is enabled for it, its portfolio.
 */
public class MainPage extends SettingsMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Same store and encryption password as the login screen; a missing "enableportfolio"
        // entry reads as "nil" and so counts as not enabled.
        EncryptedPreferences encryptedPreferences = new EncryptedPreferences.Builder(this).withEncryptionPassword("password").build();
        Button portfolio_btn = (Button) findViewById(R.id.portfolio_btn);
        // Case-sensitive: "true" or "nil" leave the button as laid out, and nothing here hides it.
        if (encryptedPreferences.getString("enableportfolio", "nil").equals("TRUE")) {
            portfolio_btn.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.my_imei_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainPage.this, MyImei.class));
            }
        });
        findViewById(R.id.reported_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainPage.this, ReportedIMEI.class));
            }
        });
        // The listener is attached whatever the flag, so the button opens the portfolio whenever
        // it is visible.
        portfolio_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainPage.this, ShopPortfolio.class));
            }
        });
    }
}
