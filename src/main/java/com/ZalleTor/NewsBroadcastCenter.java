/*
 * Shows one news item. onCreate reads the item id from the "newid" intent extra, finds the list
 * and pager, records the screen width and posts the id to the findsingleinfo endpoint. The reply
 * goes through TextCallBack to handleResponse, which parses it into BroadcastCenter_Bean and sets
 * a Broadcastadapter on the list, passing the width, the shared image loader, the value 3 and the
 * list itself. The back key hides the pager while it is visible, and otherwise finishes the
 * activity.
 */
package com.ZalleTor;

import Bean.BroadcastCenter_Bean;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.adapter.Broadcastadapter;
import com.example.yongli.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import data.DialogCallback;
import data.HttpData;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class NewsBroadcastCenter extends AppCompatActivity {
    private String newsId;
    private BroadcastCenter_Bean broadcastCenter_bean;
    /**
     * Item list from the last successful reply; replaced on each reply.
     */
    public List<BroadcastCenter_Bean.DataEntity.DataEntity1> broadcastCenter_Bean_datalist;
    private ListView newMessageLv;
    private ImageLoader loader;
    /**
     * Screen width in pixels, read once in onCreate and passed to the adapter.
     */
    private int width;
    private Broadcastadapter broadcastadapter;
    private ViewPager newbroadcastview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = this.getWindowManager();//获取宽度
        // The process-wide ImageLoader instance shared with the adapter.
        loader = ImageLoader.getInstance();
        width = wm.getDefaultDisplay().getWidth();
        setContentView(R.layout.activity_news_broadcast_center);
        newsId=this.getIntent().getStringExtra("newid");
        newMessageLv= (ListView) findViewById(R.id.newMessageLv);
        newbroadcastview= (ViewPager) findViewById(R.id.newbroadcastview);
        //发起请求：
        findBroadcastHttp();
    }
    /**
     * 获取单条信息
     *
     */
    private void findBroadcastHttp(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("newsId",newsId);
        JSONObject jsonObject = new JSONObject(params);
        System.out.println("JSON"+jsonObject.toString());
        // The fixed string tag is not checked in handleResponse, so any successful reply through
        // this callback fills the list.
        OkHttpUtils.post(HttpData.findsingleinfo)
                .tag("findsingleinfo")
                .params("param1", "paramValue1")
                .postJson(jsonObject.toString())
                .execute(new TextCallBack(NewsBroadcastCenter.this, String.class));
    }
    //成功时
    protected <T> void handleResponse(boolean isFromCache, T data, Request request, @Nullable Response response) {
        // The body arrives as a String, because the callback is built with String.class.
        String json = data.toString();
        System.out.println("一条数据的接口传过来的："+json);
        //gson封装
        Gson gson = new Gson();
        broadcastCenter_bean = gson.fromJson(json, BroadcastCenter_Bean.class);
        // The items sit in the nested data.data list of the parsed bean.
        broadcastCenter_Bean_datalist = broadcastCenter_bean.getData().getData();

        //设置适配器
        broadcastadapter =new Broadcastadapter(this,broadcastCenter_Bean_datalist,width,loader,3,newMessageLv);
        newMessageLv.setAdapter(broadcastadapter);

    }

    //失败时
    protected void handleError(boolean isFromCache, Call call, @Nullable Response response) {
        // Failures are only logged; the list keeps its current adapter.
        System.out.println("一条数据的接口传过来的错误时"+response);
    }
    private class TextCallBack<T> extends DialogCallback<T> {
        public TextCallBack(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }
        //成功时
        @Override
        public void onResponse(boolean isFromCache, T data, Request request, Response response) {
            handleResponse(isFromCache, data, request, response);
        }
        //失败时
        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // DialogCallback's own error handling runs before the local logging.
            super.onError(isFromCache, call, response, e);
            handleError(isFromCache, call, response);
        }
    }

    /**
     * Back is consumed: while the pager is visible it is hidden, otherwise the activity finishes.
     * Other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(newbroadcastview.getVisibility()==View.VISIBLE) {
                System.out.println("关闭viepager");
                newbroadcastview.setVisibility(View.GONE);
            }else {
                finish();// 退出
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;

    }

    /**
     * Static, so the flag is shared by all instances of this activity.
     */
    private static boolean isExit = false;

    /**
     * The first call sets the flag, shows a toast and resets the flag after 2000 ms on a Timer
     * thread; a second call within that time finishes the activity.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(NewsBroadcastCenter.this, "在按一次退出程序", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);

        } else {
            finish();
        }
    }
}
