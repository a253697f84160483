/*
 * Lets the user choose which colleagues to notify. onCreate reads the cached company id, takes any
 * preselected user ids from the "@人" extra, and posts the id as JSON to the department list
 * endpoint. handleResponse flattens the reply into two lists that share one index, display labels
 * and user ids. Each department contributes a header row followed by its users, and the Boolean
 * array Tag gets one selection flag per row. Row taps toggle flags, and the confirm button returns
 * the ids of flagged rows under the extra key "1" with RESULT_OK.
 */
package com.JalveRa;

import Bean.Addressbook_Bean;

import WelneRen.ACache;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yongli.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;

import data.DialogCallback;
import data.HttpData;
import data.StringInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AddressbookActivity extends AppCompatActivity {
    private ImageView tool_left_iv;
    private TextView tool_left_tv;
    private ImageView add_iv;
    private ImageView search_iv;
    private TextView center_tv;
    private TextView toolbar_tv;
    private TextView tixing_tv;
    private TextView thePositionOf_tv;
    private ListView addressbook_list;
    private Addressbook_Bean addressbook_bean;
    private List<Addressbook_Bean.Data.DepartmentsList> departmentsList;
    /**
     * Row labels in display order; a department row carries its name plus the suffix ".xxx" so
     * getView can recognize it as a header.
     */
    ArrayList<String> finalUsersumlist;
    private List<Addressbook_Bean.Data.DepartmentsList.Users> users;
    /**
     * Positions that getView has drawn as department headers; item clicks at these positions are
     * ignored. A position is appended every time its row is drawn, so duplicates occur, and the
     * click handler only checks for at least one match.
     */
    private List<Integer> notclick = new ArrayList<Integer>();
    /**
     * Ids collected from flagged rows when the confirm button is pressed; the list is cleared
     * first on each press.
     */
    private  ArrayList<String> ueridend = new ArrayList<>();
    public MyAdapter myAdapter;
    /**
     * Selection flag per row, indexed like finalUsersumlist and finalUserIdlist; null until the
     * first department reply arrives.
     */
    Boolean [] Tag;
    private String comPanyId;//公司ID
    private Toolbar tr;
    private ACache mCache;
    ArrayList<String> notifypersonid=new ArrayList<>();
    /**
     * Check-mark image of the row most recently built by getView.
     */
    ImageView cb;
    /**
     * User id per row, aligned with finalUsersumlist; header rows hold "0".
     */
    final ArrayList<String> finalUserIdlist = new ArrayList<>();
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    return;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressbook);
        mCache = ACache.get(this);
        // Must be a decimal integer string, because createHttpThread passes it to Integer.parseInt
        // before the request is sent.
        comPanyId = mCache.getAsString(StringInfo.SAVETHECOMPANYINFORMATION);//读取缓存的信息
        System.out.println("公司ID"+ comPanyId);
        tr = (Toolbar) findViewById(R.id.tr2);
        setSupportActionBar(tr);
        Intent intent=getIntent();
        // Without this extra, notifypersonid stays empty, so no row starts out checked.
        if( intent.getStringArrayListExtra("@人")!=null){
            notifypersonid.clear();
            notifypersonid.addAll(intent.getStringArrayListExtra("@人"));
        }
        for (String s:notifypersonid) {
            System.out.println("id是多少"+s);
        }
        tool_left_iv = (ImageView) findViewById(R.id.tool_left_iv);
        tool_left_tv = (TextView) findViewById(R.id.tool_left_tv);
        add_iv = (ImageView)findViewById(R.id.add_iv);
        search_iv = (ImageView)findViewById(R.id.search_iv);
        center_tv = (TextView) findViewById(R.id.center_tv);
        toolbar_tv=(TextView)findViewById(R.id.toolbar_tv);
        tool_left_iv.setVisibility(View.VISIBLE);
        toolbar_tv.setVisibility(View.VISIBLE);
        toolbar_tv.setText("确定");
        tool_left_tv.setText("返回");
        tool_left_tv.setVisibility(View.VISIBLE);
        search_iv.setVisibility(View.GONE);
        add_iv.setVisibility(View.GONE);
        // The later call wins: the left icon ends up invisible, and the "返回" text serves as the
        // back control.
        tool_left_iv.setVisibility(View.INVISIBLE);
        center_tv.setText("通知的人");
        tool_left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                ueridend.clear();
                // No reply has been processed yet, so there is nothing to return; finishing
                // without setResult gives the caller RESULT_CANCELED.
                if(Tag==null){
                    finish();
                }else {
                    // Indices match finalUserIdlist. Example: department A with users u1 and u2
                    // and department B with u3 give ids ["0","u1","u2","0","u3"]; flags at 2 and 4
                    // return ["u2","u3"].
                    for (int a=0;a<Tag.length;a++){
                        if(Tag[a]){
                            ueridend.add(finalUserIdlist.get(a));
                        }
                    }
                    // The caller reads the selected ids from the extra named "1".
                    intent.putStringArrayListExtra("1",ueridend);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        addressbook_list = (ListView) findViewById(R.id.addressbook_list);//listview
        createHttpThread();
    }
    //创建网络线程
    private void createHttpThread() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("comId", Integer.parseInt(comPanyId));
        JSONObject jsonObject = new JSONObject(params);
        System.out.println("JSON"+jsonObject.toString());
        // 开始请求网络
        OkHttpUtils
                .post(HttpData.DepartmentOfQueryList)
                .tag(this)
                .params("param1", "paramValue1")
                .postJson(jsonObject.toString())
                .execute(new TextCallBack(AddressbookActivity.this, String.class));

    }
    /**
     * Routes the library callbacks into the activity: successes go to handleResponse, and errors
     * go to the base class's own error handling and then to handleError.
     */
    private class TextCallBack<T> extends DialogCallback<T> {
        public TextCallBack(Activity activity1, Class<T> clazz) {
            super(activity1, clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T data, Request request,
                               Response response) {
            handleResponse(isFromCache, data, request, response);
        }

        @Override
        public void onError(boolean isFromCache, Call call,
                            @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            handleError(isFromCache, call, response);
        }
    }
    //数据返回响应函数
    protected <T> void handleResponse(boolean isFromCache, T data,
                                      Request request, @Nullable Response response) {
        // 获取网络请求成功时的数据
        String jsonString = data.toString();
        System.out.println("返回的数据是" + jsonString);
        // Concatenating with "" turns the request URL into a String; only replies to the
        // department endpoint are processed.
        String url = "" + request.url(); // 得到访问网络的URL
        if (url.equals(HttpData.DepartmentOfQueryList)) {
            Gson gson = new Gson();
            addressbook_bean = gson.fromJson(jsonString, Addressbook_Bean.class);
            // 得到最外围部门数据
            departmentsList = addressbook_bean.data.departmentsList;
            // 用户总数
            int usersum=0;
            for(int i=0;i<departmentsList.size();i++){
                // 依次算出部门后面人数之和
                usersum=usersum+departmentsList.get(i).users.size();
                System.out.println("整个列表的长度"+usersum);
            }
            finalUsersumlist = new ArrayList<String>();
            // The flattening order defines row positions. Each department adds its label and a "0"
            // id, then one label and one id per user, so both lists always grow by the same
            // amount.
            for (int i=0;i<departmentsList.size();i++){
                //提取第依次大部门
                finalUsersumlist.add(departmentsList.get(i).depName + ".xxx");
                finalUserIdlist.add("0");
                System.out.println("部门人数：" + departmentsList.get(i).users.size());
                // 下层改for循环提取不同用户的名字
                for (int a = 0; a < departmentsList.get(i).users.size(); a++) {
                    finalUsersumlist.add(departmentsList.get(i).users.get(a).name);
                    finalUserIdlist.add(departmentsList.get(i).users.get(a).userId);
                }
            }
            System.out.println("finalUsersumlist长度" + finalUsersumlist.size() +"^^^^^finalUserIdlist长度"+ finalUserIdlist.size() );
            for (String s: finalUserIdlist){
                System.out.println("finalUserIdlist的id"+s);
            }

            // A row starts flagged when its id appears in notifypersonid; every row is compared
            // with every preselected id.
            Tag = new Boolean[finalUsersumlist.size()];
            for (int g1=0;g1<Tag.length;g1++){
                Tag[g1]=false;
                String idname = finalUserIdlist.get(g1);
                //数据初始化操作
                for (int s=0;s<notifypersonid.size();s++){
                    if(idname.equals(notifypersonid.get(s))){
                        Tag[g1]=true;}
                }
            }
            System.out.println("输入的id是否正确 "+Arrays.toString(Tag));
            // The adapter is attached only after the lists and Tag are filled, because getCount
            // and getView read them directly.
            myAdapter = new MyAdapter();
            addressbook_list.setAdapter(myAdapter);
            addressbook_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //判断 条目是否占位
                    int num=0;
                    for (int n=0;n<notclick.size();n++) {
                        if (position == notclick.get(n)) {
                            num++;
                        }
                    }
                    if (num>0) {
                        System.out.println("不可被点击"+position);
                    } else {
                        System.out.println("position111111***ce" +position);
                        System.out.println("状态"+cb.getVisibility());
                        // Toggles the tapped row's flag. notifyDataSetChanged then makes getView
                        // redraw the check marks of the visible rows from Tag, so Tag is what the
                        // list displays.
                        if (Tag[position]){
                            System.out.println("Yang:true");

                            cb.setVisibility(View.INVISIBLE);
                            Tag[position]=false;
                        }else {
                            System.out.println("Yang:false");
                            cb.setVisibility(View.VISIBLE);
                            Tag[position]=true;
                        }
                        System.out.println("数组状态"+ Arrays.toString(Tag));
                        myAdapter.notifyDataSetChanged();

                        switch (cb.getVisibility()){
                            case View.VISIBLE:
                                break;
                            // 判断 不显示是删除
                            case View.INVISIBLE:
                                String pointid = finalUserIdlist.get(position);
                                for (int i = 0; i < ueridend.size(); i++) {
                                    if (ueridend.get(i).equals(pointid)) {
                                        i--;
                                    }
                                }
                                break;
                        }
                        System.out.println("点击了" + position);
                    }

                    System.out.println("list的长的"+ueridend.size()+"list");
                }
            });


        }
    }

    //错误返回响应函数
    protected void handleError(boolean isFromCache, Call call,
                               @Nullable Response response) {
        System.out.println("dadafaf2"+response);
    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per label, headers included.
            return finalUsersumlist.size();

        }

        @Override
        public Object getItem(int position) {
            // Rows are identified only by their index: getItem and getItemId both return the
            // position itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, convertView is not used, and cb is pointed at
            // this row's check mark.
            View view = LayoutInflater.from(AddressbookActivity.this).inflate(R.layout.addressbook_item, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.nameshow_tv);
            cb = (ImageView) view.findViewById(R.id.nameshow_check);
            try{
                if(Tag[position]){
                    System.out.println("position"+position);
                    cb.setVisibility(View.VISIBLE);
                }else {
                    System.out.println("positionelse"+position);
                    cb.setVisibility(View.INVISIBLE);
                }}catch (Exception e){}
            textView.setGravity(Gravity.CENTER_VERTICAL);

            //截取部门名称
            if(finalUsersumlist.get(position).substring(finalUsersumlist.get(position).lastIndexOf(".")+1,finalUsersumlist.get(position).length()).equals("xxx")){
                String name = finalUsersumlist.get(position).substring(0, finalUsersumlist.get(position).lastIndexOf("."));

                System.out.println("截取之后的显示是" + name);
                notclick.add(position);
                textView.setText(name);
                //加粗显示
                TextPaint tp =textView.getPaint();
                tp.setFakeBoldText(true);
                textView.setClickable(false);
            }else{
                textView.setText(finalUsersumlist.get(position));
                textView.setPadding(50,0,0,0);
            }
            return view;
        }
    }
}
