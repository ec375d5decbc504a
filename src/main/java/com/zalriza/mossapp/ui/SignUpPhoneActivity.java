/*
 * Collects a phone number for sign-up and enables the sign-up button only while the trimmed number
 * is non-empty. On a tap, the trimmed number must be exactly eight characters; if it is and the
 * device is online, it goes to SignUpPhoneAPI with an empty second argument. A successful response
 * opens SignInPhoneSmsActivity for a result, with request code 200 and the number in the
 * PHONE_NUMBER extra. onActivityResult ends the flow when that screen returns RESULT_OK and picks
 * the next screen from the stored user id.
 */
package com.zalriza.mossapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SignUpPhoneAPI;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspEditText;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class SignUpPhoneActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener {

    private EspEditText txtPhoneNumber;
    private EspButton btnSignUp;
    private EspButton btnSignIn;
    private ImageView imgInfo;
    private CustHeader header;

    /**
     * Used to hide the soft keyboard on the Next action and before every click is handled.
     */
    private InputMethodManager imm;

    @Override
    protected void onStart() {
        FlurryAgent.onStartSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_phone);
        Utils.flurryInit(this);

        txtPhoneNumber = (EspEditText) findViewById(R.id.txtPhoneNumber);
        btnSignIn = (EspButton) findViewById(R.id.btnSignIn);
        imgInfo = (ImageView) findViewById(R.id.imgInfo);
        btnSignUp = (EspButton) findViewById(R.id.btnSignUp);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        header = (CustHeader) findViewById(R.id.header);
        header.imgRight.setImageResource(R.drawable.close_btn);
        header.imgLeft.setImageResource(R.drawable.whitespace_button);
        header.txtTitle.setText(getString(R.string.SignUp));
        header.imgRight.setOnClickListener(this);

        btnSignIn.setOnClickListener(this);
        imgInfo.setOnClickListener(this);

        // Starts disabled; only the watcher and the Next action below can enable it and attach
        // this activity as its listener.
        btnSignUp.setEnabled(false);
        txtPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The button gets enabled and wired as soon as the trimmed text has one character.
                // The stricter eight-character rule is only checked when the button is tapped.
                if (txtPhoneNumber.getText().toString().trim().length() > 0) {
                    btnSignUp.setEnabled(true);
                    btnSignUp.setOnClickListener(SignUpPhoneActivity.this);
                } else {
                    btnSignUp.setEnabled(false);
                    btnSignUp.setOnClickListener(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Next on the number field hides the keyboard and applies the watcher's rule
                // again. Returning false lets the default editor action continue.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    if (txtPhoneNumber.getText().toString().trim().length() > 0) {
                        btnSignUp.setEnabled(true);
                        btnSignUp.setOnClickListener(SignUpPhoneActivity.this);
                    } else {
                        btnSignUp.setEnabled(false);
                        btnSignUp.setOnClickListener(null);
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {

        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

        switch (view.getId()) {

            // ****** Sign In Button Click *****//
            case R.id.btnSignIn:
                // Sign-in goes to the phone sign-in screen and finishes this one.
                startAnimatedActivity(new Intent(SignUpPhoneActivity.this, SignInPhoneActivity.class), R.anim.animated_activity_slide_bottom_in);
                finish();
                break;

            // ****** Sign Up Button Click *****//
            case R.id.btnSignUp:
                // Only the trimmed length is checked, and it must be exactly 8. For example, "1234
                // 5678" trims to 9 characters and is rejected, as is a seven-digit number.
                if (txtPhoneNumber.getText().toString().trim().length() != 8) {
                    AlertDailogView.showAlert(SignUpPhoneActivity.this, getString(R.string.Invalid), getString(R.string.notValidePhoneNumber), getString(R.string.OK), false, "", null, 0).show();
                } else {
                    if (Utils.isOnline(this)) {
                        // The number is sent as typed, together with an empty second argument.
                        SignUpPhoneAPI signUpPhoneAPI = new SignUpPhoneAPI(this, this, txtPhoneNumber.getText().toString(), "");
                        signUpPhoneAPI.callApi();
                    } else {
                        AlertDailogView.showAlert(SignUpPhoneActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // ****** Close Button Click *****//
            case R.id.imgRight:
                startAnimatedActivity(new Intent(SignUpPhoneActivity.this, DiscoverItemActivity.class), R.anim.animated_activity_slide_bottom_in);
                finish();
                break;

            // ****** Help Button Click *****//
            case R.id.imgInfo:
                // Help opens on top without finishing this screen.
                startAnimatedActivity(new Intent(SignUpPhoneActivity.this, HelpActivity.class), R.anim.animated_activity_slide_bottom_in);
                break;
        }
    }

    /**
     * Back is ignored, so the user can only leave through close, sign-in or a finished sign-up.
     */
    @Override
    public void onBackPressed() {
        // Do Nothing
    }

    @Override
    public void onResponce(String api, Const.API_RESULT result, Object obj) {
        if (api == Const.SignUpPhone && result == Const.API_RESULT.SUCCESS) {
            // Request code 200 links the SMS screen's result to onActivityResult below. The number
            // is passed as typed in the PHONE_NUMBER extra.
            startAnimatedActivityForResult(new Intent(SignUpPhoneActivity.this, SignInPhoneSmsActivity.class).putExtra("PHONE_NUMBER", txtPhoneNumber.getText().toString()), 200, R.anim.animated_activity_slide_bottom_in);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and non-OK results are ignored, which leaves this screen open. With
        // RESULT_OK, a stored user id of 0 leads to DiscoverItemActivity and any other id to
        // PersonalPrefranceActivity, and then this screen finishes.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
                startAnimatedActivity(new Intent(SignUpPhoneActivity.this, DiscoverItemActivity.class), R.anim.animated_activity_slide_bottom_in);
            } else {
                startAnimatedActivity(new Intent(SignUpPhoneActivity.this, PersonalPrefranceActivity.class), R.anim.animated_activity_slide_bottom_in);
            }
            finish();
        }
    }
}
