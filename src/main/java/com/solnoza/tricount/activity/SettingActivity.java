package com.solnoza.tricount.activity;

import android.support.v7.app.AppCompatActivity;

public class SettingActivity extends AppCompatActivity {
}
