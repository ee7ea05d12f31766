/*
 * Gives every subclass the same content layout and two small action bar helpers. Turning on the
 * back arrow with showBackButton leads a tap on it to onSupportNavigateUp, which acts like the
 * system back button.
 */
package com.meldatro.checkin.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.meldatro.checkin.R;

/**
 * Shows fragment_container below the action bar; subclasses put their fragment into it.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }

    public void setToolBarTitle(String title) {
        // The theme must supply an action bar: getSupportActionBar returns null otherwise, and
        // this call would throw.
        getSupportActionBar().setTitle(title);
    }

    public void showBackButton(boolean show) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(show);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Returning true marks the up event as handled.
        return true;
    }
}
