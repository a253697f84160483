/*
 * Screen that lets the signed-in user change either the login password or the bound phone number.
 * The "id" intent extra picks the mode: "1" means password, and any other value means phone.
 * onCreate reads the cached userName and mobile, relabels the same four input rows for the chosen
 * mode, and wires the submit button to a chain of local checks. When every check passes, one of
 * two methods posts a JSON body, and both requests share TextCallBack, which forwards to
 * handleResponse or handleError. When the reply's errcode is 0000, the new value is written back
 * to the cache and the screen closes.
 */
package com.branonia;

import Bean.ChangUserPassword_Bean;

import WelneRen.ACache;
import WelneRen.PhoneFormatCheckUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yongli.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;

import data.DialogCallback;
import data.HttpData;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 修改密码
 */

public class Change_Password_Activity extends AppCompatActivity {
    private ImageView tool_left_iv;
    private TextView tool_left_tv;
    private ImageView add_iv;
    private ImageView search_iv;
    private TextView center_tv;
    private TextView toolbar_tv;
    private TextView change_pass;
    private TextView change_newpass;
    private TextView change_renewpass;
    private Toolbar personal_tr;
    private EditText change_passwrite;
    private EditText change_newpasswrite;
    private Button chang_password_bn;
    /**
     * Mode flag from the "id" extra, compared with "1" in onCreate, the click handler and
     * handleResponse, so it must be non-null for any of them to run.
     */
    private String Tag;
    private EditText change_renewpasswrite;
    private TextView repeatrenewpass;
    private EditText repeatrenewpasswrite;
    private LinearLayout repeatrela;
    /**
     * Cache obtained in onCreate. It is the source of userName, mobile and userpassword, and
     * save() writes to it after a successful change.
     */
    private ACache mCache;
    private String userName;
    private String mobile;
    /**
     * Parsed server reply set in handleResponse; only its errcode is read.
     */
    private ChangUserPassword_Bean changUserPassword_bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password_);
        Intent intent = getIntent();
        Tag = intent.getStringExtra("id");
        mCache = ACache.get(this);
        // Phone mode later passes this value through Integer.parseInt as the userId, so it must be
        // a decimal integer string there.
        userName = mCache.getAsString("userName");
        mobile = mCache.getAsString("mobile");
        System.out.println("得到的usid" + userName + "++++++++++++++" + mobile);
        personal_tr = (Toolbar) findViewById(R.id.personal_tr);
        setSupportActionBar(personal_tr);
        tool_left_iv = (ImageView) findViewById(R.id.tool_left_iv);
        tool_left_tv = (TextView) findViewById(R.id.tool_left_tv);

        add_iv = (ImageView) findViewById(R.id.add_iv);
        search_iv = (ImageView) findViewById(R.id.search_iv);
        center_tv = (TextView) findViewById(R.id.center_tv);
        toolbar_tv = (TextView) findViewById(R.id.toolbar_tv);
        change_pass = (TextView) findViewById(R.id.change_pass);
        change_newpass = (TextView) findViewById(R.id.change_newpass);
        change_renewpass = (TextView) findViewById(R.id.change_renewpass);
        repeatrenewpass = (TextView) findViewById(R.id.repeatrenewpass);
        repeatrela = (LinearLayout) findViewById(R.id.repeatrela);

        chang_password_bn = (Button) findViewById(R.id.chang_password_bn);
        change_passwrite = (EditText) findViewById(R.id.change_passwrite);
        change_newpasswrite = (EditText) findViewById(R.id.change_newpasswrite);
        change_renewpasswrite = (EditText) findViewById(R.id.change_renewpasswrite);
        repeatrenewpasswrite = (EditText) findViewById(R.id.repeatrenewpasswrite);
        // Strip spaces from all four fields; the phone branch below sets the same filter again
        // after switching input types.
        change_passwrite.setFilters(new InputFilter[]{filter});
        change_newpasswrite.setFilters(new InputFilter[]{filter});
        change_renewpasswrite.setFilters(new InputFilter[]{filter});
        repeatrenewpasswrite.setFilters(new InputFilter[]{filter});

        // Hide the toolbar items this screen does not use, leaving the centred title as the label
        // that is set below.
        tool_left_iv.setVisibility(View.GONE);
        tool_left_tv.setVisibility(View.GONE);
        add_iv.setVisibility(View.GONE);
        search_iv.setVisibility(View.GONE);
        toolbar_tv.setVisibility(View.GONE);
        // Password mode needs only three fields (old, new, repeat new), so the fourth row is
        // hidden. Phone mode reuses all four rows as password, old number, new number and repeat
        // new number.
        if (Tag.equals("1")) {
            center_tv.setText("修改登录密码");
            repeatrela.setVisibility(View.GONE);
        } else {
            center_tv.setText("修改手机号码");
            change_pass.setText("用户密码");
            change_newpass.setText("用户原手机号");
            change_renewpass.setText("输入新的手机号");
            repeatrenewpass.setText("重复新的手机号");
            change_passwrite.setHint("请输入登录密码");
            change_newpasswrite.setHint("请输入原手机号码");
            change_renewpasswrite.setHint("请输入新的手机号码");
            repeatrenewpasswrite.setHint("请再次输入手机号码");
            // Phone keypad for the three number fields; the first field stays the password entry.
            change_newpasswrite.setInputType(InputType.TYPE_CLASS_PHONE);
            change_renewpasswrite.setInputType(InputType.TYPE_CLASS_PHONE);
            repeatrenewpasswrite.setInputType(InputType.TYPE_CLASS_PHONE);
            change_passwrite.setFilters(new InputFilter[]{filter});
            change_newpasswrite.setFilters(new InputFilter[]{filter});
            change_renewpasswrite.setFilters(new InputFilter[]{filter});
            repeatrenewpasswrite.setFilters(new InputFilter[]{filter});
        }
        chang_password_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs as nested checks; the first failing check shows its toast and no
                // request is sent.
                if (Tag.equals("1")) {

                    if (change_passwrite.getText().toString() != null && !change_passwrite.getText().toString().equals("")) {
                        // The old password is checked locally against the cached userpassword
                        // before any request; if the cache returns null, equals is false and the
                        // request is never sent.
                        if (change_passwrite.getText().toString().equals(mCache.getAsString("userpassword"))) {

                            if (change_newpasswrite.getText().toString() != null && !change_newpasswrite.getText().toString().equals("")) {

                                // Accepts 6 to 16 characters inclusive after space stripping, so a
                                // 6-character password passes and a 17-character one fails.
                                if (change_newpasswrite.getText().toString().length() >= 6 && change_newpasswrite.getText().toString().length() <= 16) {
                                    // Both new-password fields must match exactly.
                                    // createHttpThread then sends the repeat field, which equals
                                    // the new one at this point.
                                    if (change_renewpasswrite.getText().toString().equals(change_newpasswrite.getText().toString())) {

                                        createHttpThread();
                                    } else
                                        Toast.makeText(Change_Password_Activity.this, "新的密码两次输入不一致", Toast.LENGTH_SHORT).show();
                                } else
                                    Toast.makeText(Change_Password_Activity.this, "密码长度需大于6位且小于16位", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(Change_Password_Activity.this, "新的登录密码不能为空", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(Change_Password_Activity.this, "旧的登录密码不能为空或者密码正确", Toast.LENGTH_SHORT).show();

                    } else
                        Toast.makeText(Change_Password_Activity.this, "旧的登录密码不能为空或者密码正确", Toast.LENGTH_SHORT).show();
                } else {
                    if (change_passwrite.getText().toString() != null && !change_passwrite.getText().toString().equals("")) {
                        if (change_passwrite.getText().toString().equals(mCache.getAsString("userpassword"))) {

                            if (change_newpasswrite.getText().toString() != null && !change_newpasswrite.getText().toString().equals("")) {
                                // The old number must equal the mobile value read once in
                                // onCreate, not a fresh cache read.
                                if (change_newpasswrite.getText().toString().equals(mobile)) {
                                    // The new number must pass PhoneFormatCheckUtils.isPhoneLegal
                                    // before it is compared with the repeat field.
                                    if (PhoneFormatCheckUtils.isPhoneLegal(change_renewpasswrite.getText().toString()) && change_renewpasswrite.getText().toString() != null && !change_renewpasswrite.getText().toString().equals("")) {

                                        if (repeatrenewpasswrite.getText().toString().equals(change_renewpasswrite.getText().toString())) {
                                            changephonehttp();
                                        } else {
                                            Toast.makeText(Change_Password_Activity.this, "两次输入的手机号不一致", Toast.LENGTH_SHORT).show();
                                        }

                                    } else
                                        Toast.makeText(Change_Password_Activity.this, "你输入的不是一个手机号", Toast.LENGTH_SHORT).show();
                                } else
                                    Toast.makeText(Change_Password_Activity.this, "原手机号输入不正确", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(Change_Password_Activity.this, "用户旧的手机号不能为空", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(Change_Password_Activity.this, "用户密码不能为空或者密码异常", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(Change_Password_Activity.this, "用户密码不能为空或者密码异常", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

    /**
     * Posts the old and new password to the password endpoint, with an extra param1 pair also set.
     * The request is tagged with this activity, and its result arrives through TextCallBack.
     */
    private void createHttpThread() {
        HashMap<String, Object> rootMap = new HashMap<>();
        rootMap.put("oldPassWord", change_passwrite.getText().toString());//old
        rootMap.put("newPassWord", change_renewpasswrite.getText().toString());

        // Map keys become the JSON field names, for example
        // {"oldPassWord":"abc123","newPassWord":"xyz789"}; HashMap gives no fixed key order.
        JSONObject jsonObject = new JSONObject(rootMap);
        OkHttpUtils.post(HttpData.changpassword_interface)
                .tag(this)
                .params("param1", "paramValue1")
                .postJson(jsonObject.toString())
                .execute(new Change_Password_Activity.TextCallBack(Change_Password_Activity.this, String.class));
    }

    /**
     * Phone-change request that sends the numeric userId, the current password, the cached old
     * number and the repeat field as the new number. It shares TextCallBack with the password
     * request, so handleResponse uses Tag to tell the two replies apart.
     */
    private void changephonehttp() {
        HashMap<String, Object> rootMap = new HashMap<>();
        // Integer.parseInt throws NumberFormatException for a null or non-numeric userName, which
        // ends the click before any request is made.
        rootMap.put("userId", Integer.parseInt(userName) );//userName
        rootMap.put("password", change_passwrite.getText().toString());//old
        rootMap.put("phone",mobile);//原手机号
        rootMap.put("newPhoneNum",repeatrenewpasswrite.getText().toString());//新手机号

        JSONObject jsonObject = new JSONObject(rootMap);
        OkHttpUtils.post(HttpData.changephoe)
                .tag(this)
                .params("param1", "paramValue1")
                .postJson(jsonObject.toString())
                .execute(new Change_Password_Activity.TextCallBack(Change_Password_Activity.this, String.class));
    }

    /**
     * Removes every space from typed or pasted text, so pasting "ab c" inserts "abc". Returning
     * null tells Android to keep the input unchanged.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            return source.toString().contains(" ") ? source.toString().replace(" ", "") : null;//设置为没有空格或空
        }
    };



    //请求成功的需求连接
    protected <T> void handleResponse(boolean isFromCache, T body, Request request, @Nullable Response response) {
        // body is the String reply, because both requests pass String.class to TextCallBack.
        String str = body.toString();
        System.out.println("修改密码"+str);
        Gson gson=new Gson();
        // Gson maps the JSON reply onto ChangUserPassword_Bean, and errcode "0000" is treated as
        // success.
        changUserPassword_bean=gson.fromJson(str,ChangUserPassword_Bean.class);
        if (changUserPassword_bean.errcode.equals("0000")){
            if (Tag.equals("1")){
                // Updating the cache makes the next old-password check match the new value.
                save("userpassword",change_renewpasswrite.getText().toString());
                Toast.makeText(Change_Password_Activity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
            }else {
                // Stores the new number under mobile, the key onCreate reads, so the next visit
                // compares against it.
                save("mobile",repeatrenewpasswrite.getText().toString());

                Toast.makeText(Change_Password_Activity.this, "手机号修改成功", Toast.LENGTH_SHORT).show();
            }
            // The screen closes only on success; on failure the form stays filled for another try.
            finish();
        }else {
            if (Tag.equals("1")){
                Toast.makeText(Change_Password_Activity.this, "密码修改失败", Toast.LENGTH_SHORT).show();

            }else {
                Toast.makeText(Change_Password_Activity.this, "手机号码修改失败", Toast.LENGTH_SHORT).show();

            }
        }
    }

    //请求失败的连接
    protected void handleError(boolean isFromCache, Call call, @Nullable Response response) {
        // Only logs the response; DialogCallback's own onError has already run before this.
        System.out.println("修改密码"+response);
    }
    /**
     * Writes a string into the shared cache under the keys that onCreate and the click checks read
     * back.
     */
    public void save(String key,String value){
        mCache.put(key,value);
    }

    /**
     * Adapter from OkHttpUtils callbacks to this activity. As an inner class, it calls
     * handleResponse and handleError on the enclosing instance.
     */
    private class TextCallBack<T> extends DialogCallback<T> {
        public TextCallBack(Activity activity, Class<T> tClass) {
            super(activity, tClass);
        }

        @Override
        public void onResponse(boolean isFromCache, T body, Request request, Response response) {
            handleResponse(isFromCache, body, request, response);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // The base onError runs first, then the activity's own logging.
            super.onError(isFromCache, call, response, e);
            handleError(isFromCache, call, response);
        }
    }
}
