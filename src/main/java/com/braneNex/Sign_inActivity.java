/*
 * The sign-in screen: it logs in with typed or cached credentials, picks the user's department,
 * requests permissions, and then opens MainActivity. onCreate starts a 5-second delayed thread
 * that posts 291 or 292 to handleResponse, depending on whether the cache key "loginTAg" holds
 * "Tag". 292 replays the cached user name and password, while the login button validates the
 * fields and sends them directly. Every request goes through TextCallBack, which passes the body
 * to handleResponse. That method tells the replies apart by comparing the request URL with the
 * HttpData constants and chains login, then company lookup, then permissions. State persists
 * between launches only through ACache string keys written by save(), and any request error clears
 * the login flag.
 */
package com.braneNex;

import Bean.Select_company_Department_Bean;

import WelneRen.ACache;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import baseClass.LOG;

import cn.jpush.android.api.JPushInterface;

import com.example.yongli.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;

import data.DialogCallback;
import data.HttpData;
import data.StringInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class Sign_inActivity extends AppCompatActivity {
    private Button login_bn;
    private EditText user_name_et,user_password_et;
    private OkHttpClient okHttpClient;
    private String USER_INFO_NAME = "userInfo";
    private ACache mCache;
    private Select_company_Department_Bean select_company_department_bean;
    private List<Select_company_Department_Bean.DataEntity.UserBaseInfoEntity.ComInfoEntity> comInfo;//存储绑定了多少个公司
    private List<Select_company_Department_Bean.DataEntity.UserBaseInfoEntity.DeptEntity> dept;//存储所属的部门

    private View view;
    private String companyid;
    /**
     * Login button width in pixels, refreshed before every draw; the department popup is 70% of
     * this value, so it stays 0 until the button has been laid out.
     */
    private int width;
    private PopupWindow mPopWindow ;

    private OkHttpClient client;
    /**
     * Holds the last parsed login or permission reply; only errcode ("0000" means success) and
     * errmsg are read here.
     */
    private BaseBean baseBean;

    private String LoginUserID,LoginDepartmentID,LoginName,LoginPassWord,LoginDeviceID;

    //登陆表示
    private ImageView LogTagiv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // The same cache instance carries the login flag, credentials and IDs across launches;
        // every save() writes into it.
        mCache = ACache.get(this);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the normal status
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        //登录
        login_bn=(Button)findViewById(R.id.login_bn1);
        // ocl and filter are field initializers, which run during construction, so they are
        // already non-null when onCreate wires them here.
        login_bn.setOnClickListener(ocl);
        //登录框
        user_name_et=(EditText)findViewById(R.id.user_name_et);
        user_password_et=(EditText)findViewById(R.id.user_password_et);
        //登陆上显示登陆信息的图表：
        LogTagiv=(ImageView)findViewById(R.id.LogTagiv);
        //输入框规范信息
        user_password_et.setFilters(new InputFilter[]{filter});

        client=new OkHttpClient();

        // getWidth() returns 0 before layout, so the width is read on each pre-draw pass; the
        // listener is never removed and returns true so drawing continues.
        ViewTreeObserver vto = login_bn.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                width  = login_bn.getWidth();
                return true;
            }
        });

        //登陆中显示登陆信息
        if (mCache.getAsString("loginTAg")!=null&&mCache.getAsString("loginTAg").equals("Tag")){
            // Previously logged in: after 5 s, 292 makes the handler resend the cached credentials
            // on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                        handleResponse.sendEmptyMessage(292);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }else{
            // Not logged in: after 5 s, 291 only hides the logging-in indicator.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                        handleResponse.sendEmptyMessage(291);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }
    //透明
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // Sets or clears just the translucent-status bit in the window flags and leaves the other
        // bits as they were, then reapplies the attributes.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    //登陆请求
    private void LoginHttp(String userName,String passWord){
        // The body is JSON such as {"userName":"a","passWord":"b"}; the reply is recognised in
        // handleResponse only because its URL equals HttpData.login.
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("userName",userName);//登陆名
        map.put("passWord",passWord);
        JSONObject jsonObject = new JSONObject(map);
        OkHttpUtils.post(HttpData.login)
                .tag(this)
                .params("param1", "paramValue1")
                .postJson(jsonObject.toString())
                .execute(new TextCallBack(Sign_inActivity.this, String.class));
    }
    //上报ID信息
    private void IncomingRidHttp(){
        // "" + getRegistrationID(...) turns a null registration ID into the text "null" instead of
        // a null JSON value.
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("deviceType","Android");
        map.put("rid",""+ JPushInterface.getRegistrationID(Sign_inActivity.this));
        JSONObject jsonObject = new JSONObject(map);
        System.out.println("JSON"+jsonObject.toString());
        OkHttpUtils.post(HttpData.IncomingRid)
                .tag(this)
                .params("param1", "paramValue1")
                .postJson(jsonObject.toString())
                .execute(new TextCallBack(Sign_inActivity.this, String.class));
    }
    //查询所属的公司
    private void findUserHttp(){
        // Sends an empty body; the reply fills the department list that decides between automatic
        // selection and the popup.
        OkHttpUtils.post(HttpData.findUserInfo)
                .tag(this)
                .params("param1", "paramValue1")
                .postJson("")
                .execute(new TextCallBack(Sign_inActivity.this, String.class));
    }
    //获取权限请求
    private void AccessPermissionsHttp(int userId,int deptId){
        // Built from a Map of Integers, so the JSON carries numbers, for example
        // {"userId":5,"deptId":12}.
        HashMap<String,Integer> map=new HashMap<String, Integer>();
        map.put("userId",userId);
        map.put("deptId",deptId);
        JSONObject jsonObject = new JSONObject(map);
        System.out.println("JSON"+jsonObject.toString());
        OkHttpUtils.post(HttpData.AccessPermissions)
                .tag(this)
                .params("param1", "paramValue1")
                .postJson(jsonObject.toString())
                .execute(new TextCallBack(Sign_inActivity.this, String.class));
    }
    //延时后根据登陆状态处理：291未登陆，292自动登陆
    Handler handleResponse=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==291){
                System.out.println("不是登陆状态");
                LogTagiv.setVisibility(View.GONE);
            }
            if (msg.what==292){
                System.out.println("如果是登陆状态");
                System.out.println("上传的用户名："+mCache.getAsString("username1"));
                // Replays the credentials stored by a previous manual login; its reply goes
                // through the same login branch of handleResponse.
                LoginHttp(mCache.getAsString("username1"),mCache.getAsString("userpassword"));
            }
        }
    };
    /**
     * The if blocks are independent rather than else-if, but each response URL matches at most one
     * HttpData constant, so one branch runs per reply.
     */
    protected <T> void handleResponse(boolean isFromCache,T data, Request request, @Nullable Response response) {
        String jsonString = data.toString();
        System.out.println("返回的数据是"+jsonString);
        String url = request.url() + "";
        //登陆请求

        if(url.equals(HttpData.login)) {
            Gson gson = new Gson();
            baseBean = gson.fromJson(jsonString, BaseBean.class);
            // Success leads to two paths: an auto-login skips the company lookup because IDs are
            // already cached, while a fresh login must look them up.
            if (baseBean.errcode.equals("0000")) {
                if (mCache.getAsString("loginTAg")!=null&&mCache.getAsString("loginTAg").equals("Tag")){
                    System.out.println("本身就是登陆的状态");
                    String num = mCache.getAsString("mobile");
                    System.out.println("存入的电话" + num);
                    save("mobile", num);
                    // Both IDs must have been cached by an earlier successful login;
                    // Integer.parseInt throws on a missing or non-numeric value.
                    int userId=Integer.parseInt(mCache.getAsString("userIdd"));
                    int deptId=Integer.parseInt(mCache.getAsString(StringInfo.SAVECOMPANYDEPARTMENTID));
                    System.out.println("传入的用户id:"+userId+"与职位id："+deptId);
                    AccessPermissionsHttp(userId,deptId);
                }else{
                    System.out.println("本身不是登录状态");
                    //查询用户公司
                    findUserHttp();
                    //上传设备唯一的ID
                    IncomingRidHttp();
                }
            } else {
                // Storing the text "null" makes the next launch fail the "Tag" test and take the
                // 291 path.
                save("loginTAg","null");
                LogTagiv.setVisibility(View.GONE);
                Toast.makeText(getApplication(), "登陆失败" + baseBean.errmsg, Toast.LENGTH_SHORT).show();
            }
        }

        //查询所属的公司
        if (url.equals(HttpData.findUserInfo)){
            Gson gson = new Gson();
            // The raw company and department reply is cached whole before parsing, under
            // SAVELOGININFOJSON.
            mCache.put(StringInfo.SAVELOGININFOJSON, jsonString);

            select_company_department_bean=  gson.fromJson(jsonString, Select_company_Department_Bean.class);

            comInfo=select_company_department_bean.getData().getUserBaseInfo().getComInfo();
            dept= select_company_department_bean.getData().getUserBaseInfo().getDept();
            // The user ID is stored under the key "userName"; the display name goes under
            // "username" further down.
            save("userName",select_company_department_bean.getData().getUserBaseInfo().userId);//用户表
            save("mobile",select_company_department_bean.getData().getUserBaseInfo().getMobile());//联系方式的电话
            save("sex",select_company_department_bean.getData().getUserBaseInfo().sex);
            System.out.println("职位长度"+dept.size());
            // Exactly one department is selected without asking; zero or several departments open
            // the popup, and zero gives an empty list.
            if (dept.size()==1){
                companyid=""+dept.get(0).getComId();
                System.out.println("存入的公司ID"+companyid);
                save(StringInfo.SAVETHECOMPANYINFORMATION,companyid);//公司ID

                save(StringInfo.SAVECOMPANYDEPARTMENTID,""+dept.get(0).getDeptId());//存入部门ID
                save("username",select_company_department_bean.getData().getUserBaseInfo().name);
                save("mobile",select_company_department_bean.getData().getUserBaseInfo().getMobile());//联系方式的电话
                save("deptlenght",""+dept.size());
                save("userIdd",""+select_company_department_bean.getData().getUserBaseInfo().userId);//userID
                // This writes the same key as the department ID a few lines up, so the value kept
                // is the first position's depId.
                save(StringInfo.SAVECOMPANYDEPARTMENTID,select_company_department_bean.getData().getUserBaseInfo().position.get(0).depId);//职位ID
                //获取权限请求
                AccessPermissionsHttp(Integer.parseInt(select_company_department_bean.getData().getUserBaseInfo().userId),
                        Integer.parseInt( select_company_department_bean.getData().getUserBaseInfo().position.get(0).depId));
            }
            else{
                // Dims the window to 60%; popdismissbackground restores full opacity when the
                // popup closes.
                showpopwindow();
                backgroundAlpha(0.6f);//设置屏幕透明度（0.0f-1.0f）依次变暗
            }
        }
        //上传IncomingRid信息
        if (url.equals(HttpData.IncomingRid)){
            // The reply to the device-ID upload is only logged; its content does not affect the
            // login flow.
            System.out.println("上传设备id信息成功");

            if (mCache.getAsString("loginTAg")!=null&&mCache.getAsString("loginTAg").equals("Tag")){
            }
        }
        //权限信息返回
        if (url.equals(HttpData.AccessPermissions)){
            Log.i(LOG.SingLogInTag,"上传用户信息");
            Gson gson = new Gson();
            baseBean = gson.fromJson(jsonString, BaseBean.class);
            if (baseBean.errcode.equals("0000")) {
                System.out.println("上传权限信息成功");
                System.out.println("登陆名"+user_name_et.getText().toString());
                // On an auto-login the credentials are already cached, so only a manual login
                // stores the typed name and password for later 292 replays.
                if (mCache.getAsString("loginTAg")!=null&&mCache.getAsString("loginTAg").equals("Tag")){

                }else{

                    Log.i(LOG.SingLogInTag,"存的登陆名"+user_name_et.getText().toString());
                    save("username1",user_name_et.getText().toString());//存入登陆名与密码：
                    save("userpassword",user_password_et.getText().toString());

                }
                // The flag is set before MainActivity starts, so the next launch auto-logs in;
                // finish() removes this screen from the back stack.
                save("loginTAg","Tag");
                Intent intent = new Intent(Sign_inActivity.this, MainActivity.class);
                Toast.makeText(getApplication(),"登录成功",Toast.LENGTH_SHORT).show();
                startActivity(intent);
                finish();
            }

            else if (baseBean.errcode.equals("9999")){
                LogTagiv.setVisibility(View.GONE);
                System.out.println("上传权限信息失败");
                Toast.makeText(Sign_inActivity.this,"上传权限信息失败",Toast.LENGTH_SHORT).show();
            }
            else{
                LogTagiv.setVisibility(View.GONE);
                System.out.println("上传权限信息未知错误"+baseBean.errcode);
            }
        }
    }
    //所有请求返回的错误信息回调：
    protected void handleError(boolean isFromCache, Call call, @Nullable Response response) {
        System.out.println("登录界面的请求出错"+response);
        if (response==null){
            LogTagiv.setVisibility(View.GONE);
            save("loginTAg","null");
            Toast.makeText(Sign_inActivity.this,"请求服务器错误",Toast.LENGTH_SHORT).show();
        }else{
            LogTagiv.setVisibility(View.GONE);
            save("loginTAg","null");
            Toast.makeText(Sign_inActivity.this,"请求服务器错误",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 处理返回的data。
     *
     * @param <T>
     */
    private class TextCallBack<T> extends DialogCallback<T> {

        public TextCallBack(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T data, Request request, Response response) {
            handleResponse(isFromCache, data, request, response);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            handleError(isFromCache, call, response);
        }
    }
    //规范登陆密码
    private InputFilter filter=new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.toString().contains(" ")){
                return source.toString().replace(" ", "");
            }
            return null;
        }
    };

    //登陆按钮监听
    View.OnClickListener ocl=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_bn1:
                    // Kept as the anchor view for mPopWindow.showAtLocation in showpopwindow.
                    view = v;
                    //登陆
                    if (user_name_et.getText().toString()!=null&&!user_name_et.getText().toString().equals("")) {
                        if (user_password_et.getText().toString() != null&&!user_password_et.getText().toString().equals("")) {
                            if (user_password_et.getText().toString().length()>=0&&user_password_et.getText().toString().length()<=16) {
                                //请求登陆接口
                                LoginHttp(user_name_et.getText().toString(),user_password_et.getText().toString());
                            }else{
                                Toast.makeText(Sign_inActivity.this.getApplication(), "请输入0-16位登录密码", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(Sign_inActivity.this.getApplication(), "密码不能为空", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Sign_inActivity.this.getApplication(), "账号不能为空", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs however the popup closes, whether by a selection or a touch outside, so the dimming
     * from handleResponse is always undone.
     */
    private class popdismissbackground implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
    /**
     * Builds a focusable popup listing the user's departments; choosing one caches its IDs and
     * requests permissions for it.
     */
    public void showpopwindow(){
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.logindepartmentpopwindow, null,true);
        contentView.measure(0,0);
        // With a 600-pixel button, for example, the popup is 420 pixels wide and as tall as its
        // content.
        mPopWindow = new PopupWindow(contentView,
                (int)(width*0.7),  ViewGroup.LayoutParams.WRAP_CONTENT , true);
        mPopWindow.setContentView(contentView);

        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOnDismissListener(new popdismissbackground());

        ListView logindepartmentlv = (ListView) contentView.findViewById(R.id.logindepartmentlv);
        logindepartmentlv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One row per department from the last findUserInfo reply.
                return dept.size();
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
                View view = LayoutInflater.from(Sign_inActivity.this.getApplication()).inflate(R.layout.textviewlayout, parent, false);
                TextView textView=(TextView)view.findViewById(R.id.namety);
                // The department's numeric ID is turned into text so it can be compared with each
                // position's string depId.
                String pointname=""+dept.get(position).getDeptId();
                String pointdos = null;
                // Scans every position; the last one with a matching depId supplies the title, and
                // with no match the label ends in " - null".
                for (int i=0 ;i<select_company_department_bean.getData().getUserBaseInfo().position.size();i++){
                    if (pointname.equals(select_company_department_bean.getData().getUserBaseInfo().position.get(i).depId)){
                        pointdos=select_company_department_bean.getData().getUserBaseInfo().position.get(i).dos;
                    }
                }
                textView.setText(dept.get(position).getDeptName()+" - "+pointdos);
                return view;
            }
        });
        logindepartmentlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen row's company and department are cached under the same keys that the
                // single-department path uses.
                companyid=""+dept.get(position).getComId();

                save("userIdd",""+select_company_department_bean.getData().getUserBaseInfo().userId);//userID
                System.out.println("存入的用户id"+select_company_department_bean.getData().getUserBaseInfo().position.get(position).userId);
                save(StringInfo.SAVETHECOMPANYINFORMATION,companyid);//公司ID

                System.out.println("存入的公司ID"+companyid);
                save(StringInfo.SAVECOMPANYDEPARTMENTID,""+dept.get(position).getDeptId());//存入部门ID
                System.out.println("存入的部门ID"+dept.get(position).getDeptId());
                save("username",select_company_department_bean.getData().getUserBaseInfo().name);
                System.out.println("存入的用户名："+select_company_department_bean.getData().getUserBaseInfo().name);
                save("mobile",select_company_department_bean.getData().getUserBaseInfo().getMobile());//联系方式的电话
                System.out.println("存入的电话号"+select_company_department_bean.getData().getUserBaseInfo().getMobile());
                save("deptlenght",""+dept.size());
                System.out.println("用户名下面的职位个数："+dept.size());
                //获取权限请求
                AccessPermissionsHttp(Integer.parseInt(select_company_department_bean.getData().getUserBaseInfo().userId),dept.get(position).getDeptId());
                    mPopWindow.dismiss();
            }
        });

         // Centred on the window that holds the anchor view.
         mPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha)
    {
        // Sets the alpha of the whole window, where 1.0 is opaque, to dim or restore the screen
        // behind the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Every persisted value is a string in ACache, so numbers are concatenated with "" before
     * saving and parsed back on reading.
     */
    public void save(String key, String value) {
        mCache.put(key, value);
    }

    //退出机制
    private static boolean isExit = false;
    /**
     * The Back key always goes to exit(); super is not called and false is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return false;
    }

    /**
     * Exits on two Back presses within 2 s. isExit is static, so every instance shares it: the
     * first press sets it and a timer clears it after 2000 ms, and a second press before then ends
     * the app.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "在按一次退出程序", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // Clearing the flag makes the next launch skip the auto-login, and System.exit(0) ends
            // the process after finish().
            save("loginTAg","null");//清空登陆
            finish();
            System.exit(0);
        }
    }




}
