/*
 * Shows a full-screen landscape keypad that gates entry to LivePlayActivity behind a numeric
 * password. The screen finishes at once when there is no network connection. Otherwise digit
 * buttons append to inputBuffer, whose text is copied into inputField after every change. OK
 * checks the input against PlayerConfig, or stores it as the new password when none has been set,
 * then opens live play. Creating the screen also sets MyBroadcastReceiver.suppressBoot, starts an
 * update check and requests the MANAGE_EXTERNAL_STORAGE permission.
 */
package com.lordavel.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.base.AppLog;
import androidx.base.NetworkState;
import androidx.base.PlayerConfig;
import androidx.base.UpdateChecker;
import androidx.base.np0;
import androidx.base.op0;

import com.hjq.permissions.b0;

import java.util.List;

public class AuthActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the typed digits; inputField is rewritten from it after each change. It stays null
     * when onCreate finishes early because there is no network.
     */
    private StringBuilder inputBuffer;
    private EditText inputField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 此方法必须在 setContentView 之前调用，否则抛出 AndroidRuntimeException
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().getDecorView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // setImportantForContentCapture exists only from API 29, and the empty catches let older
        // or altered runtimes skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                getWindow().getDecorView().setImportantForContentCapture(View.IMPORTANT_FOR_CONTENT_CAPTURE_NO_EXCLUDE_DESCENDANTS);
            } catch (NoSuchMethodError e) {
            } catch (NoClassDefFoundError e2) {
            }
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_auth);
        App.setCurrentActivity(this);

        // Tells MyBroadcastReceiver in this process not to auto-launch the app while this screen
        // has been opened.
        MyBroadcastReceiver.suppressBoot = true;

        // Returns before the keys are bound and before the update and permission requests, so an
        // offline start only closes the screen.
        if (!NetworkState.of(this).isConnected()) {
            finish();
            return;
        }

        inputBuffer = new StringBuilder();
        bindKeys();

        UpdateChecker.getInstance().check(this);
        // The callback's b method logs each permission name with the boolean it receives, and its
        // a method passes the list and flag on to np0.a.
        b0.e(this).c("android.permission.MANAGE_EXTERNAL_STORAGE").d(new op0() {
            @Override
            public void b(@NonNull List<String> permissions, boolean all) {
                for (String permission : permissions) {
                    AppLog.d(permission + "," + all);
                }
            }

            @Override
            public void a(List<String> permissions, boolean doNotAskAgain) {
                np0.a(this, permissions, doNotAskAgain);
            }
        });
    }

    /**
     * All 13 keys use this activity as their listener, so onClick tells them apart by view id;
     * digit keys are recognized only by falling through to the final branch.
     */
    private void bindKeys() {
        findViewById(R.id.key_00).setOnClickListener(this);
        findViewById(R.id.key_01).setOnClickListener(this);
        findViewById(R.id.key_02).setOnClickListener(this);
        findViewById(R.id.key_03).setOnClickListener(this);
        findViewById(R.id.key_04).setOnClickListener(this);
        findViewById(R.id.key_05).setOnClickListener(this);
        findViewById(R.id.key_06).setOnClickListener(this);
        findViewById(R.id.key_07).setOnClickListener(this);
        findViewById(R.id.key_08).setOnClickListener(this);
        findViewById(R.id.key_09).setOnClickListener(this);
        findViewById(R.id.key_del_all).setOnClickListener(this);
        findViewById(R.id.key_del).setOnClickListener(this);
        findViewById(R.id.key_ok).setOnClickListener(this);
        inputField = findViewById(R.id.input_password);
    }

    @Override
    public void onBackPressed() {
        // Removes one digit per press and only lets the default back action run, which finishes
        // the screen, when the buffer is already empty.
        if (inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            inputField.setText(inputBuffer.toString());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.key_del_all) {
            inputBuffer = new StringBuilder();
            inputField.setText(inputBuffer.toString());
        } else if (id == R.id.key_del) {
            if (inputBuffer.length() > 0) {
                // Reuses onBackPressed to drop the last digit; the length check keeps this key
                // from ever closing the screen.
                onBackPressed();
            }
        } else if (id == R.id.key_ok) {
            // Reads the text field rather than the buffer; an empty field shows the error toast
            // and changes nothing.
            String inputPassword = inputField.getText().toString();
            if (!inputPassword.isEmpty()) {
                // When getPasswordSet() is above zero, the input must equal getPassword(). A mismatch
                // clears the input.
                if (PlayerConfig.getInstance().getPasswordSet() > 0) {
                    if (inputPassword.equals(PlayerConfig.getInstance().getPassword())) {
                        Toast.makeText(this, R.string.auth_success, Toast.LENGTH_LONG).show();
                        openLivePlay();
                    } else {
                        inputBuffer = new StringBuilder();
                        inputField.setText(inputBuffer.toString());
                        Toast.makeText(this, R.string.auth_error, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Otherwise the first non-empty input is accepted and passed to setPassword()
                    // after markPasswordSet().
                    Toast.makeText(this, R.string.auth_success, Toast.LENGTH_LONG).show();
                    // Example: with getPasswordSet() at 0, entering 1234 marks the password as set
                    // and stores 1234, so a later OK needs exactly 1234.
                    PlayerConfig.getInstance().markPasswordSet();
                    PlayerConfig.getInstance().setPassword(inputPassword);
                    openLivePlay();
                }
            } else {
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_LONG).show();
            }
        } else {
            // Any other clicked view is cast to Button and its label is appended; pressing 0, 4
            // and 2 gives the text 042.
            inputBuffer.append(((Button) v).getText());
            inputField.setText(inputBuffer.toString());
        }
    }

    /**
     * finish() removes this screen, so Back from live play does not return to the keypad.
     */
    private void openLivePlay() {
        startActivity(new Intent(this, LivePlayActivity.class));
        finish();
    }
}
