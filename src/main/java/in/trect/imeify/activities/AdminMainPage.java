/*
 * Gives the admin home screen its toolbar and a button that opens DistributorsListActivity; the
 * rest of its behaviour it inherits from SettingsMenuActivity.
 */
package in.trect.imeify.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import in.trect.imeify.R;
import in.trect.imeify.list.DistributorsListActivity;

/**
 * Home screen of an admin (usertype "2"): the way into the distributor, dealer and retailer lists.
 */
public class AdminMainPage extends SettingsMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.distributors_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new DistributorsListActivity on top of this screen, which
                // stays in the back stack for the back button.
                startActivity(new Intent(AdminMainPage.this, DistributorsListActivity.class));
            }
        });
    }
}
