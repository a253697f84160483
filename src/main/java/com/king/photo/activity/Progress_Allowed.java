/*
 * Shows the progress approval layout under a toolbar titled 进度审批; its only behavior is closing
 * itself from the toolbar's back controls.
 */
package com.king.photo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yongli.R;

/**
 * 进度审批页面，由进度详情的"+"打开；左上角返回关闭本页
 */
public class Progress_Allowed extends AppCompatActivity {
    private Toolbar tr;
    private ImageView tool_left_iv;
    private TextView tool_left_tv;
    private TextView center_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_allowed);
        tr = (Toolbar) findViewById(R.id.progress_allowed_tr);
        // The toolbar becomes the action bar, while the title is shown through center_tv.
        setSupportActionBar(tr);
        tool_left_iv = (ImageView) findViewById(R.id.tool_left_iv);
        tool_left_tv = (TextView) findViewById(R.id.tool_left_tv);
        center_tv = (TextView) findViewById(R.id.center_tv);
        center_tv.setText("进度审批");
        // One listener serves both the back icon and the back text, so tapping either one finishes
        // the activity and returns to the previous screen.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        tool_left_iv.setOnClickListener(back);
        tool_left_tv.setOnClickListener(back);
    }
}
