/*
 * Entry activity that sets no layout: on creation it launches FlashlightActivity with -1 for both
 * extra arguments and finishes at once.
 */
package com.daltarel.flashlight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 启动页面
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = FlashlightActivity.createIntent(StartActivity.this, -1, -1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
