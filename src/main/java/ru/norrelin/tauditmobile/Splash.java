package ru.norrelin.tauditmobile;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.norrelin.tauditmobile.ui.login.LoginActivity;

/**
 * The launcher: loads the saved settings and opens the main screen for a saved session, else the
 * login screen.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppRepository.getInstance().LoadSettings();

        Intent intent;
        if (AppRepository.getInstance().getSession().isLoggedIn()) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
