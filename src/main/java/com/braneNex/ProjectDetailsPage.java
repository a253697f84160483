/*
 * Shows a project's detail page. The project name, passed as the "progess_details_name" extra,
 * becomes the centered toolbar title, and a progress bar is set to 10. The two expandable lists
 * are built in onWindowFocusChanged, once the tv1 and tv2 labels have real sizes. Their adapters
 * get those sizes. A shared group-click listener links the lists: tapping a group in ev1 expands
 * or collapses the ev2 group one index below it, and taps on ev2 groups are consumed.
 */
package com.braneNex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adapter.MExpand;
import com.adapter.task_list_adapter;
import com.example.yongli.R;
import com.king.photo.util.MyView3;

//项目详细信息页面
public class ProjectDetailsPage extends AppCompatActivity {
    Toolbar tr;
    ImageView tool_left_iv,  add_iv, search_iv;
    TextView tool_left_tv, toolbar_tv, center_tv;
    //进度条
    ProgressBar progress_bar;
    //给进度条绘制值
    MyView3 myView3;
    //传递过来的数据对象
    Intent intent;
    Bundle bundle;
    //标签
    TextView tv1, tv2;
    //标签的宽高
    int hightsize, widthsize, hightsize2, widthsize2;
    //标签和子标签
    ExpandableListView ev1, ev2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progess_details);
        System.out.println("onCreate");
        //获取数据
        intent = getIntent();
        // getExtras must return a bundle carrying the name, or the next line fails.
        bundle = intent.getExtras();
        String name = bundle.getString("progess_details_name");

        //顶部资源引入
        tr = (Toolbar) findViewById(R.id.tr1);
        setSupportActionBar(tr);
        tool_left_iv = (ImageView) findViewById(R.id.tool_left_iv);
        tool_left_tv = (TextView) findViewById(R.id.tool_left_tv);
        add_iv = (ImageView) findViewById(R.id.add_iv);
        search_iv = (ImageView) findViewById(R.id.search_iv);
        center_tv = (TextView) findViewById(R.id.center_tv);
        toolbar_tv = (TextView) findViewById(R.id.toolbar_tv);
        //进度条实例化
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        myView3 = new MyView3(getApplication());
        // The two increments cancel each other; setProgress below sets the value that remains, 10.
        progress_bar.incrementProgressBy(5);
        progress_bar.incrementProgressBy(-5);
        /**
         * 一开始的时候控件绘制好之后有个高度和宽度，但是里面的内容是空的。也就是你看到控件像是一个没有数据的编辑框。
         在控件被绘制好之后会对控件进行刷新（invalidate）绘制，有数据的内容被填充进去
         如果你想用控件的宽高，那么一定要在控件被刷新之后再操作，不然你取得的数据可能不是真正的数据
         */
        progress_bar.setProgress(10);
        // Of the toolbar's extra controls, only the left icon stays visible; the title is shown in
        // center_tv.
        tool_left_iv.setVisibility(View.VISIBLE);
        tool_left_tv.setVisibility(View.GONE);
        add_iv.setVisibility(View.GONE);
        search_iv.setVisibility(View.GONE);
        toolbar_tv.setVisibility(View.GONE);
        center_tv.setText(name);
        center_tv.setTextSize(20);
    }

    /**
     * window 是否处于有输入焦点的显示状态
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Views have their real sizes only once the window gets focus. This runs on every focus
        // change, gaining or losing; only the first run builds the adapters, so later runs keep the
        // groups the user expanded.
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        hightsize = tv1.getHeight();
        widthsize = tv1.getWidth();
        hightsize2 = tv2.getHeight();
        widthsize2 = tv2.getWidth();
        System.out.println("标题的高度" + hightsize + "标题的宽度" + widthsize);
        //动态实例化列表
        ev1 = (ExpandableListView) findViewById(R.id.ev1);
        ev2 = (ExpandableListView) findViewById(R.id.ev2);
        //取消箭头
        ev1.setGroupIndicator(null);
        ev2.setGroupIndicator(null);
        //适配器
        if (ev1.getExpandableListAdapter() == null) {
            // ev1 gets tv1's width and tv2's width and height, and ev2 gets tv1's height, as
            // measured on this focus change.
            ev1.setAdapter(new task_list_adapter(getApplicationContext(), widthsize, widthsize2, hightsize2));
            ev2.setAdapter(new MExpand(getApplicationContext(), hightsize));
        }
        //扩展列表的点击事件
        ev1.setOnGroupClickListener(Elvogcl);
        ev2.setOnGroupClickListener(Elvogcl);
        super.onWindowFocusChanged(hasFocus);
    }

    //扩展列表的点击事件
    ExpandableListView.OnGroupClickListener Elvogcl = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // One listener serves both lists, so the list is told apart by its view ID.
            switch (parent.getId()) {
                case R.id.ev1:
                    // This listener runs before ev1 toggles its own group, so it sees the state
                    // from before the tap: tapping an expanded group 0 in ev1 collapses group 1 in
                    // ev2, and tapping it while collapsed expands that group.
                    if (ev1.isGroupExpanded(groupPosition)) {
                        System.out.println("执行了");
                        ev2.collapseGroup(groupPosition + 1);
                    } else {
                        ev2.expandGroup(groupPosition + 1);
                    }
                    break;
                case R.id.ev2:
                    // Returning true consumes the tap, so ev2 groups change only through taps on
                    // ev1.
                    return true;

            }
            // Returning false lets ev1 expand or collapse the tapped group as usual.
            return false;
        }
    };
}
