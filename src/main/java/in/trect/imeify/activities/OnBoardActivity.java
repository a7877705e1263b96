package in.trect.imeify.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import in.trect.imeify.R;

/**
 * First screen of a new install. "Get started" stores "firsttime" = "false", so Authorization
 * goes on to the session check from then on, and opens the login screen in a fresh task.
 */
public class OnBoardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_board);

        Button get_started_btn = (Button) findViewById(R.id.get_started_btn);
        get_started_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EncryptedPreferences encryptedPreferences = new EncryptedPreferences.Builder(OnBoardActivity.this).withEncryptionPassword("password").build();
                encryptedPreferences.edit().putString("firsttime", "false").apply();
                Intent intent = new Intent(OnBoardActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
