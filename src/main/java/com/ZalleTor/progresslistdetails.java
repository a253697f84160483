/*
 * Shows a progress detail screen with a custom toolbar. onCreate sets the Toolbar as the action
 * bar, shows the left and add icons, hides the other toolbar items, sets a fixed title and bolds
 * the name label. Tapping the add icon opens Progress_Allowed. The back key hides the detail pager
 * while it is visible, and otherwise finishes the activity.
 */
package com.ZalleTor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yongli.R;
import com.king.photo.activity.Progress_Allowed;

public class progresslistdetails extends AppCompatActivity {
    private Toolbar tr;
    private ImageView tool_left_iv;

    private ImageView add_iv;
    private TextView tool_left_tv;
    private TextView center_tv;
    private ImageView search_iv;
    private ListView activity_progress_listview;

    private TextView toolbar_tv;

    TextView progresslistdetails_name;


    //    点击
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {

                case R.id.add_iv:
                    intent = new Intent(progresslistdetails.this, Progress_Allowed.class);

                    startActivity(intent);

                    break;
                default:
                    break;
            }
        }
    };
    ViewPager detail_view1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progresslistdetails);

        tr = (Toolbar)this. findViewById(R.id.trt);

        setSupportActionBar(tr);

        tool_left_iv = (ImageView)this. findViewById(R.id.tool_left_iv);
        tool_left_tv = (TextView)this. findViewById(R.id.tool_left_tv);
        add_iv = (ImageView)this. findViewById(R.id.add_iv);
        search_iv = (ImageView)this. findViewById(R.id.search_iv);
        center_tv = (TextView)this. findViewById(R.id.center_tv);
        toolbar_tv = (TextView)this. findViewById(R.id.toolbar_tv);
        activity_progress_listview = (ListView) this.findViewById(R.id.activity_progress_listview);
          detail_view1 = (ViewPager) this.findViewById(R.id.detail_view1);

        // Only the left icon and the add icon stay visible; the left text, search icon and toolbar
        // text are hidden but keep their space.
        tool_left_iv.setVisibility(View.VISIBLE);
        tool_left_tv.setVisibility(View.INVISIBLE);
        search_iv.setVisibility(View.INVISIBLE);
        toolbar_tv.setVisibility(View.INVISIBLE);
        add_iv.setVisibility(View.VISIBLE);
        String name = "星成都住宅项目，7号楼外墙装饰进度";
        center_tv.setText(name);

        progresslistdetails_name=(TextView)findViewById(R.id.progresslistdetails_name);
        // Draws the label bold through its Paint, without changing its typeface.
        progresslistdetails_name.getPaint().setFakeBoldText(true);

        add_iv.setOnClickListener(onClickListener);

    }
    /**
     * Back is consumed: the first press hides the visible detail pager, a later press finishes.
     * Other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (detail_view1.getVisibility() == View.VISIBLE) {
                System.out.println("关闭viepager");
                detail_view1.setVisibility(View.GONE);
            } else {
                finish();// 退出
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;

    }
}
