/*
 * Either sets or checks the privacy password, picked by the "password type" extra, and without
 * that extra the screen checks. Setting saves the typed text under "password set" in the app
 * preferences, and checking compares the typed text with that value.
 */
package com.brarelix.MobileAcceleration_V5;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.brarelix.MobileAcceleration_V5.R;

import com.brarelix.MobileAcceleration_V5.tool.Tools;

/** 隐私密码：40051 设置新密码，40050 验证密码 */
public class PasswordActivity extends Activity implements View.OnClickListener {
    public static final int TYPE_CHECK = 40050;
    public static final int TYPE_SET = 40051;

    private EditText et_password;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // Only TYPE_SET is tested in onClick, so any other value acts as a check.
        type = getIntent().getIntExtra("password type", TYPE_CHECK);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.setHint(type == TYPE_SET ? R.string.password_new : R.string.password_input);
        findViewById(R.id.btn_password_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String password = et_password.getText().toString();
        // Empty input is turned down in both modes and the screen stays open.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show();
        } else if (type == TYPE_SET) {
            Tools.saveSprStr(this, "password set", password);
            Toast.makeText(this, R.string.password_saved, Toast.LENGTH_SHORT).show();
            finish();
        } else if (password.equals(Tools.getSprStr(this, "password set", ""))) {
            Toast.makeText(this, R.string.password_right, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // A wrong password keeps the screen open for another try.
            Toast.makeText(this, R.string.password_wrong, Toast.LENGTH_SHORT).show();
        }
    }
}
