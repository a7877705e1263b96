/*
 * Base class for home screens: subclasses inherit the menu inflation and the settings handler but
 * set their own layout and toolbar, since this class calls neither setContentView nor
 * setSupportActionBar.
 */
package in.trect.imeify.activities;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import in.trect.imeify.R;

/**
 * The home screens' options menu, menu_main_page, whose one item opens SettingsActivity.
 */
public class SettingsMenuActivity extends AppCompatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items fall through to AppCompatActivity, so a subclass that overrides this method
        // must call super to keep the settings item working.
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
