/*
 * Activity that only shows the activity_test_dmo layout.
 */
package com.ZalleTor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.yongli.R;

public class TestDmo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_dmo);
    }
}
