package com.ox.component.app;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base for activities; adds nothing to AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
