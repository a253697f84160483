/*
 * Lets the user pick a company and then one of that company's departments from popup lists, and
 * then continue to MainActivity. onCreate starts one POST request. handleResponse parses the
 * returned JSON with Gson into the comInfo and dept lists that both popups read. Picking a company
 * sets companyIdTag, which the department popup needs before it opens and uses to filter
 * departments. The login button checks that neither label still shows its placeholder, stores
 * companyIdTag through ACache, and leaves. The width measured in a pre-draw listener sizes both
 * popups.
 */
package com.braneNex;

import Bean.Select_company_Department_Bean;

import WelneRen.ACache;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yongli.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;

import data.DialogCallback;
import data.HttpData;
import data.StringInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

//职位选择Activity
public class Position_selection_Activity extends AppCompatActivity {

    /**
     * These two labels are the only record of what was chosen: the login check compares their text
     * with the placeholder strings, and only the company ID is kept separately.
     */
    private TextView companyname_tv, departmentname_tv;

    /**
     * Each popup call builds a new window and stores it here, replacing any earlier one;
     * onTouchEvent dismisses it and sets this back to null.
     */
    private PopupWindow mPopWindow;
    /**
     * Set on every pre-draw pass of the company row and stays 0 until the first pass, so each
     * popup is as wide as that row.
     */
    private int width;//选择职位公司部门的尺寸
    private Button positon_login_bn;//职位登录按钮

    private PercentRelativeLayout company_name_percentrelativelayout, department_name_percentrelativelayout;//公司部门选择的分屏布局

    /**
     * Filled only by handleResponse and replaced on each response; null until a response arrives.
     */
    private List<Select_company_Department_Bean.DataEntity.UserBaseInfoEntity.DeptEntity> dept;

    private List<Select_company_Department_Bean.DataEntity.UserBaseInfoEntity.ComInfoEntity> comInfo;

    private Select_company_Department_Bean select_company_department_bean;

    /**
     * The chosen company's comId turned into a String with + "", for example 12 becomes "12"; it
     * stays null until a company is picked.
     */
    private String companyIdTag; //公司ID标签

    private ACache mCache;//缓存  一个很好用的工具类
    //重写onCreate方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_selection_);
        company_name_percentrelativelayout = (PercentRelativeLayout) findViewById(R.id.company_name_percentrelativelayout);
        companyname_tv = (TextView) findViewById(R.id.companyname_tv);
        departmentname_tv = (TextView) findViewById(R.id.departmentname_tv);
        positon_login_bn = (Button) findViewById(R.id.positon_login_bn);
        mCache=ACache.get(this);
        positon_login_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check passes only when both labels differ from these exact placeholder
                // strings; picking a different company sets the department label back to its
                // placeholder, so a department must be chosen again.
                if(companyname_tv.getText().toString().equals("请选择你的公司")||departmentname_tv.getText().toString().equals("请选择你所在的部门"))
                {
                    Toast.makeText(Position_selection_Activity.this,"信息不全，请先填写完整",Toast.LENGTH_SHORT).show();
                }else{
                    //保存公司信息到本地
                    save(StringInfo.SAVETHECOMPANYINFORMATION, companyIdTag);
                    System.out.println("公司Tag" + companyIdTag);
                    Intent intent = new Intent(Position_selection_Activity.this, MainActivity.class);
                    startActivity(intent);
                    // finish removes this screen from the back stack, so pressing back in
                    // MainActivity does not return here.
                    finish();
                }
            }
        });
        ViewTreeObserver viewTreeObserver = company_name_percentrelativelayout.getViewTreeObserver();
        // Returning true lets each frame draw; the listener is never removed, so width follows any
        // later size change of the row.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = company_name_percentrelativelayout.getHeight();//获取高度
                width = company_name_percentrelativelayout.getWidth();//获取宽度
                System.out.println("获取TextView宽高宽度:" + width + ",高度:" + height);
                return true;
            }
        });
        department_name_percentrelativelayout = (PercentRelativeLayout) findViewById(R.id.department_name_percentrelativelayout);
        //方法处理
        createHttpThread();
        company_name_percentrelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示选择框
                showPopupWindow_company_name(v);
            }
        });
        department_name_percentrelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Departments are filtered by company, so without a chosen company there is
                // nothing to list.
                if (companyIdTag == null) {
                    Toast.makeText(Position_selection_Activity.this, "请先选择你的公司", Toast.LENGTH_SHORT).show();
                } else {
                    //已选择之后的处理
                    showPopupWindow_department_name(v);
                }

            }
        });

    }

    /**
     * Shows the company list below the tapped row; a tap on an entry updates the label and
     * companyIdTag and then closes the popup.
     */
    private void showPopupWindow_company_name(View view) {
        //公司数据尚未返回
        if (comInfo == null) {
            return;
        }
        final View contentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.company_department_item, null, true);
        //处理popWindow显示内容
        contentView.measure(0, 0);
        mPopWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
        // A background drawable is what lets setOutsideTouchable dismiss the popup on older
        // platform versions.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        ListView company_department_lv = (ListView) contentView.findViewById(R.id.company_department_lv);
        company_department_lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return comInfo.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the index instead of the entity; the click handler reads comInfo
                // directly by position.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View inflate = LayoutInflater.from(getApplication()).inflate(R.layout.textviewlayout, parent, false);
                TextView textView = (TextView) inflate.findViewById(R.id.namety);
                textView.setText(comInfo.get(position).getComName());
                return inflate;
            }
        });
        company_department_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                companyname_tv.setText(comInfo.get(position).getComName());
                // Another company's departments differ: the department is chosen again.
                if (!(comInfo.get(position).getComId() + "").equals(companyIdTag)) {
                    departmentname_tv.setText("请选择你所在的部门");
                }
                // Assigned after the comparison above, so that comparison sees the previous
                // company's ID.
                companyIdTag = comInfo.get(position).getComId() + "";
                mPopWindow.dismiss();

            }
        });
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The popup starts at the view's left edge and directly below it: a view whose top is at
        // y=300 with a height of 80 gives y=380.
        mPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight());
    }

    /**
     * Only called after a company is chosen. It lists the departments whose comId equals
     * companyIdTag. If none match, an empty list is shown.
     */
    private void showPopupWindow_department_name(View view) {

        // Collects only the names of departments whose comId, turned into a String, equals
        // companyIdTag; no department ID is kept.
        final List<String> departName = new ArrayList<String>();
        for (int i = 0; i < dept.size(); i++) {
            System.out.println(dept.get(i).getComId() + "");
            if (companyIdTag.equals(dept.get(i).getComId() + "")) {
                departName.add(dept.get(i).getDeptName());
            }
        }
        final View contentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.company_department_item, null, true);
        //处理popWindow显示内容
        contentView.measure(0, 0);
        mPopWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        ListView company_department_lv = (ListView) contentView.findViewById(R.id.company_department_lv);
        company_department_lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return departName.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View inflate = LayoutInflater.from(getApplication()).inflate(R.layout.textviewlayout, parent, false);
                TextView textView = (TextView) inflate.findViewById(R.id.namety);
                textView.setText(departName.get(position));
                return inflate;
            }
        });
        company_department_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the label changes; the login check reads this text later.
                departmentname_tv.setText(departName.get(position));
                mPopWindow.dismiss();
            }
        });
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        mPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity, not ones consumed by a child view, close any open popup
        // and drop the reference.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sends a POST to HttpData.findUserInfo, tagged with this activity, with one form parameter
     * and an empty JSON body; the body comes back as a String to TextCallBack.
     */
    private void createHttpThread() {
        OkHttpUtils
                .post(HttpData.findUserInfo)//
                .tag(this)//
                .params("param1", "paramValue1")//
                .postJson("")//
                .execute(new TextCallBack(this, String.class));
    }

    /**
     * Forwards the callback results to the activity's handlers; on error, DialogCallback's own
     * error handling runs first, then the log line.
     */
    private class TextCallBack<T> extends DialogCallback<T> {
        public TextCallBack(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T s, Request request, @Nullable Response response) {
            handleResponse(isFromCache, s, request, response);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            handleError(isFromCache, call, response);
        }
    }

    protected <T> void handleResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
        // Because the callback was created with String.class, t is the raw JSON text.
        String msg = t.toString();
        System.out.println("职务页面返回的正确信息" + msg);
        Gson gson = new Gson();
        select_company_department_bean = gson.fromJson(msg, Select_company_Department_Bean.class);
        // Both lists come from data.userBaseInfo in the same parsed object, so one response
        // supplies companies and departments together.
        comInfo = select_company_department_bean.getData().getUserBaseInfo().getComInfo();
        dept = select_company_department_bean.getData().getUserBaseInfo().getDept();
    }

    protected void handleError(boolean isFromCache, Call call, @Nullable Response response) {
        // The error is only logged; comInfo and dept keep their earlier values, or stay null, so
        // the company popup does not open.
        System.out.println("职务页面返回的错误信息" + response);
    }
    /**
     * Stores a String in the ACache instance made in onCreate.
     */
    public void save(String key, String value) {
        mCache.put(key, value);//(存储String)
    }
}
