/*
 * Shows a password field and a login button. Once the activity exists, it wires the button to
 * compare the typed text with the login password in the CheckInManager singleton's config. A blank
 * field sets an error on the input layout, a match opens EntryCountersActivity, and a mismatch
 * shows a toast. If any link of the config chain is null, no click listener is attached, so the
 * button does nothing.
 */
package com.meldatro.checkin.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meldatro.checkin.R;
import com.meldatro.checkin.manager.CheckInManager;
import com.meldatro.checkin.ui.BaseFragment;
import com.meldatro.checkin.ui.entrycounters.EntryCountersActivity;

public class LoginFragment extends BaseFragment {

    public static final String TAG = LoginFragment.class.getSimpleName();
    private AppCompatButton mAppCompatButton;
    private AppCompatEditText mPasswordEditText;
    private TextInputLayout mTextInputLayoutPassword;

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_layout, container, false);
        initViews(view);
        return view;
    }

    /**
     * Must run before onActivityCreated uses these fields; onCreateView guarantees this by calling
     * it on the freshly inflated view.
     */
    private void initViews(View view) {
        mAppCompatButton = view.findViewById(R.id.loginButton);
        mPasswordEditText = view.findViewById(R.id.passwordEditText);
        mTextInputLayoutPassword = view.findViewById(R.id.passwordInputLayout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (CheckInManager.getInstance().mConfigResponseDto != null &&
                CheckInManager.getInstance().mConfigResponseDto.appConfig != null &&
                CheckInManager.getInstance().mConfigResponseDto.appConfig.config != null &&
                CheckInManager.getInstance().mConfigResponseDto.appConfig.config.login != null &&
                CheckInManager.getInstance().mConfigResponseDto.appConfig.config.login.loginPassword != null) {
            mAppCompatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String password = mPasswordEditText.getText().toString();
                    // The password is read at click time rather than when the listener is
                    // attached, so it follows whatever config the singleton holds at that moment.
                    String dbPassword = CheckInManager.getInstance().mConfigResponseDto.appConfig.config.login.loginPassword;
                    // Empty input stops here with the field error shown, so equals only sees
                    // non-empty text. For example, "abc" against a config value of "abc" starts
                    // EntryCountersActivity, while "abd" shows the toast.
                    if (validateInputFields()) {
                        if (password.equals(dbPassword)) {
                            Intent intent = new Intent(getActivity(), EntryCountersActivity.class);
                            startActivitySafely(intent);
                        } else {
                            Toast.makeText(getContext(), "Wrong password", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns false only for empty text and sets the layout error. Otherwise it clears any earlier
     * error and returns true; whitespace-only input counts as non-empty.
     */
    private boolean validateInputFields() {
        boolean isDataValid = true;
        if (mPasswordEditText.getText().toString().isEmpty()) {
            isDataValid = false;
            mTextInputLayoutPassword.setError("Please enter password");
        } else {
            mTextInputLayoutPassword.setError(null);
        }
        return isDataValid;
    }

    /**
     * The body is empty, so refresh requests do nothing on this screen.
     */
    @Override
    public void refresh() {

    }
}
