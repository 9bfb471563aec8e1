package com.welrora.tintin.activity;

import androidx.appcompat.app.AppCompatActivity;

// the base of the full-screen offer screens; each sets its own content view
public abstract class BaseFragmentActivity extends AppCompatActivity {
}
