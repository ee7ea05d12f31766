/*
 * Hosts the login screen: when created, it places a new LoginFragment into the fragment_container
 * view through FragmentHelper.
 */
package com.meldatro.checkin.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meldatro.checkin.R;
import com.meldatro.checkin.ui.BaseActivity;
import com.meldatro.checkin.utils.FragmentHelper;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentHelper.replaceContentFragment(this, R.id.fragment_container, LoginFragment.newInstance());
    }
}
