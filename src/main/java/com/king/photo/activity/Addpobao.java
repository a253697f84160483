/*
 * Lets the user compose and publish a broadcast: pick a project, then a plan within it, then a
 * task within that plan, enter content and a place, and optionally add people to notify and
 * pictures. Each pick fires a POST whose reply fills the list for the next dialog. Every reply
 * comes back through TextCallBack into handleResponse, which tells replies apart by their request
 * URL. Publishing has two stages: the text post returns a newsId, and only then are the pictures
 * posted under that id, with the screen closing after the last step.
 */
package com.king.photo.activity;

import Bean.AddBroadcastScheduleplan_Bean;
import Bean.Add_broadcast_Bean;
import Bean.NameTheTask_Bean;

import baseClass.LOG;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.JalveRa.AddressbookActivity;
import com.example.yongli.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;

import data.DialogCallback;
import data.HttpData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 添加播报: 选择项目 -> 计划 -> 任务, 填写内容和地点, 可选通知的人和图片, 发布
 */
public class Addpobao extends AppCompatActivity {
    private static final int REQUEST_PEOPLE = 1;//通知的人
    private static final int REQUEST_PICTURE = 2;//选择图片

    private Toolbar addpobao_tr;
    private TextView tool_left_tv;
    private TextView center_tv;
    private TextView toolbar_tv;
    private TextView addpobao_project_tv;
    private TextView addpobao_plan_tv;
    private TextView addpobao_task_tv;
    private EditText addpobao_context_et;
    private EditText addpobao_addr_et;
    private Button addpobao_at_bn;
    private TextView addpobao_at_tv;
    private Button addpobao_picture_bn;
    private TextView addpobao_picture_tv;

    /**
     * Selectable lists filled by handleResponse; null means the reply has not arrived or an
     * earlier choice reset it, and the matching dialog then refuses to open.
     */
    private ArrayList<Add_broadcast_Bean.DataEntity.ProjectInfo> projectList;
    private ArrayList<AddBroadcastScheduleplan_Bean.Data.Massage> progsList;
    private ArrayList<NameTheTask_Bean.Data.TasksListInfo> tasksList;
    /**
     * Ids are kept as strings and parsed to int only when request bodies are built.
     */
    private String projId;//选中的项目
    private String progId;//选中的计划
    private String taskId;//选中的任务
    /**
     * Passed to the address book as the current choice and replaced wholesale by its result.
     */
    private ArrayList<String> notifypersonid = new ArrayList<>();//通知的人的id
    /**
     * Grows by one cache copy per pick; nothing in this class removes entries.
     */
    private ArrayList<File> pictureFiles = new ArrayList<>();//选中的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpobao);
        addpobao_tr = (Toolbar) findViewById(R.id.addpobao_tr);
        setSupportActionBar(addpobao_tr);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tool_left_tv = (TextView) findViewById(R.id.tool_left_tv);
        center_tv = (TextView) findViewById(R.id.center_tv);
        toolbar_tv = (TextView) findViewById(R.id.toolbar_tv);
        addpobao_project_tv = (TextView) findViewById(R.id.addpobao_project_tv);
        addpobao_plan_tv = (TextView) findViewById(R.id.addpobao_plan_tv);
        addpobao_task_tv = (TextView) findViewById(R.id.addpobao_task_tv);
        addpobao_context_et = (EditText) findViewById(R.id.addpobao_context_et);
        addpobao_addr_et = (EditText) findViewById(R.id.addpobao_addr_et);
        addpobao_at_bn = (Button) findViewById(R.id.addpobao_at_bn);
        addpobao_at_tv = (TextView) findViewById(R.id.addpobao_at_tv);
        addpobao_picture_bn = (Button) findViewById(R.id.addpobao_picture_bn);
        addpobao_picture_tv = (TextView) findViewById(R.id.addpobao_picture_tv);
        center_tv.setText("添加播报");
        toolbar_tv.setText("发布");

        tool_left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addpobao_project_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProjectDialog();
            }
        });
        addpobao_plan_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlanDialog();
            }
        });
        addpobao_task_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTaskDialog();
            }
        });
        addpobao_at_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Addpobao.this, AddressbookActivity.class);
                // The current selection goes out under the key "@人"; onActivityResult reads the
                // reply under the key "1".
                intent.putStringArrayListExtra("@人", notifypersonid);
                startActivityForResult(intent, REQUEST_PEOPLE);
            }
        });
        addpobao_picture_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT returns a Uri rather than a File, which is why
                // onActivityResult copies the picture via copyToCache.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICTURE);
            }
        });
        toolbar_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only content and a project are required; plan, task, place, people and pictures
                // are optional, and uploadBroadcast sends plan and task only when they are set.
                if (addpobao_context_et.getText().toString().trim().equals("")) {
                    Toast.makeText(Addpobao.this, "请输入播报内容", Toast.LENGTH_SHORT).show();
                } else if (projId == null) {
                    Toast.makeText(Addpobao.this, "请选择项目", Toast.LENGTH_SHORT).show();
                } else {
                    uploadBroadcast();
                }
            }
        });
        //获取项目列表
        OkHttpUtils.post(HttpData.getTaskLlist_interface)
                .tag(this)
                .postJson("")
                .execute(new TextCallBack(this, String.class));
    }

    //选择项目
    private void showProjectDialog() {
        // projectList is null until the project reply arrives and empty if the server lists none;
        // both cases show the same message.
        if (projectList == null || projectList.isEmpty()) {
            Toast.makeText(this, "没有可选的项目", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[projectList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = projectList.get(i).projName;
        }
        new AlertDialog.Builder(this).setTitle("选择项目").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                projId = projectList.get(which).projId;
                addpobao_project_tv.setText(projectList.get(which).projName);
                //重新选择计划和任务
                progId = null;
                taskId = null;
                progsList = null;
                tasksList = null;
                addpobao_plan_tv.setText("请选择计划");
                addpobao_task_tv.setText("请选择任务");
                HashMap<String, Object> params = new HashMap<>();
                // projId is sent as a JSON number, e.g. "12" becomes {"projId":12}.
                params.put("projId", Integer.parseInt(projId));
                OkHttpUtils.post(HttpData.getScheduleList_interface)
                        .tag(Addpobao.this)
                        .postJson(new JSONObject(params).toString())
                        .execute(new TextCallBack(Addpobao.this, String.class));
            }
        }).show();
    }

    //选择计划
    private void showPlanDialog() {
        if (projId == null) {
            Toast.makeText(this, "请先选择项目", Toast.LENGTH_SHORT).show();
            return;
        }
        if (progsList == null || progsList.isEmpty()) {
            Toast.makeText(this, "没有可选的计划", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[progsList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = progsList.get(i).progName;
        }
        new AlertDialog.Builder(this).setTitle("选择计划").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // progId is stored as text by appending an empty string, while the request below
                // sends the original value.
                progId = progsList.get(which).progId + "";
                addpobao_plan_tv.setText(progsList.get(which).progName);
                // Choosing a plan clears only the task; the project stays.
                taskId = null;
                tasksList = null;
                addpobao_task_tv.setText("请选择任务");
                HashMap<String, Object> params = new HashMap<>();
                params.put("progId", progsList.get(which).progId);
                OkHttpUtils.post(HttpData.getTaskScheduleList_interface)
                        .tag(Addpobao.this)
                        .postJson(new JSONObject(params).toString())
                        .execute(new TextCallBack(Addpobao.this, String.class));
            }
        }).show();
    }

    //选择任务
    private void showTaskDialog() {
        // A task can be chosen only after a plan, just as showPlanDialog requires a project.
        if (progId == null) {
            Toast.makeText(this, "请先选择计划", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tasksList == null || tasksList.isEmpty()) {
            Toast.makeText(this, "没有可选的任务", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[tasksList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = tasksList.get(i).taskName;
        }
        new AlertDialog.Builder(this).setTitle("选择任务").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                taskId = tasksList.get(which).taskId + "";
                addpobao_task_tv.setText(tasksList.get(which).taskName);
            }
        }).show();
    }

    //上传播报信息
    private void uploadBroadcast() {
        // Builds a body in which projId is always present, progId and taskId appear only when
        // chosen, and userIds may be an empty array, e.g.
        // {"projId":3,"newsContext":"…","newsAddr":"","userIds":[]}.
        HashMap<String, Object> params = new HashMap<>();
        params.put("projId", Integer.parseInt(projId));
        if (progId != null) {
            params.put("progId", Integer.parseInt(progId));
        }
        if (taskId != null) {
            params.put("taskId", Integer.parseInt(taskId));
        }
        // The content is sent untrimmed, even though the publish check trims it.
        params.put("newsContext", addpobao_context_et.getText().toString());
        params.put("newsAddr", addpobao_addr_et.getText().toString());
        ArrayList<Integer> userIds = new ArrayList<>();
        for (String s : notifypersonid) {
            userIds.add(Integer.parseInt(s));
        }
        params.put("userIds", userIds);
        JSONObject jsonObject = new JSONObject(params);
        Log.i(LOG.AddBroadCastTag, "JSON" + jsonObject.toString());
        // handleResponse receives the reply and then either posts the pictures with the returned
        // newsId or finishes.
        OkHttpUtils.post(HttpData.UploadProjectInformation)
                .tag(this)
                .postJson(jsonObject.toString())
                .execute(new TextCallBack(this, String.class));
    }

    //上传播报图片, 每个文件一个 file 参数
    private void uploadPictures(int newsId) {
        // Repeated "file" parameters carry the pictures in pick order, next to newsId as text.
        PostRequest request = OkHttpUtils.post(HttpData.UploadProjectPictures);
        request.tag(this);
        request.params("newsId", "" + newsId);
        for (File file : pictureFiles) {
            request.params("file", file);
        }
        request.execute(new TextCallBack(this, String.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PEOPLE && data.getStringArrayListExtra("1") != null) {
            // The returned list replaces the previous selection entirely.
            notifypersonid.clear();
            notifypersonid.addAll(data.getStringArrayListExtra("1"));
            addpobao_at_tv.setText("已选择" + notifypersonid.size() + "人");
        } else if (requestCode == REQUEST_PICTURE && data.getData() != null) {
            File file = copyToCache(data.getData());
            if (file == null) {
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            } else {
                pictureFiles.add(file);
                addpobao_picture_tv.setText("已选择" + pictureFiles.size() + "张图片");
            }
        }
    }

    //把选中的图片复制到缓存目录
    private File copyToCache(Uri uri) {
        // The extension comes from the content's MIME type, e.g. image/png gives png; an unknown
        // or missing type falls back to jpg.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        if (ext == null) {
            ext = "jpg";
        }
        // The time in milliseconds plus the current picture count keep names apart; e.g. the third
        // pick is named addpobao_<millis>_2.<ext>.
        File file = new File(getCacheDir(), "addpobao_" + System.currentTimeMillis() + "_" + pictureFiles.size() + "." + ext);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return file;
        } catch (Exception e) {
            Log.i(LOG.AddBroadCastTag, "图片读取失败" + e);
            return null;
        }
    }

    /**
     * Routes every request's callbacks to this activity: successes go to handleResponse, and
     * failures go to handleError after the base class logs them. DialogCallback shows a progress
     * dialog during each request.
     */
    private class TextCallBack<T> extends DialogCallback<T> {
        public TextCallBack(Activity activity, Class<T> tClass) {
            super(activity, tClass);
        }

        @Override
        public void onResponse(boolean isFromCache, T data, Request request, Response response) {
            handleResponse(isFromCache, data, request, response);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // super.onError logs the failure with its URL before this activity's own handling
            // runs.
            super.onError(isFromCache, call, response, e);
            handleError(isFromCache, call, response);
        }
    }

    //请求成功的返回
    protected <T> void handleResponse(boolean isFromCache, T data, Request request, @Nullable Response response) {
        // data is the raw body text, since every request here uses String.class.
        String jsonString = data.toString();
        // Routing depends on the request URL text matching an HttpData constant exactly; a reply
        // that matches none is ignored.
        String url = request.url() + "";
        Log.i(LOG.AddBroadCastTag, url + " 返回 " + jsonString);
        Gson gson = new Gson();
        if (url.equals(HttpData.getTaskLlist_interface)) {
            Add_broadcast_Bean bean = gson.fromJson(jsonString, Add_broadcast_Bean.class);
            // A list is replaced only on errcode "0000" with data present; otherwise the previous
            // value, possibly null, stays.
            if (bean.errcode.equals("0000") && bean.data != null) {
                projectList = bean.data.projectList;
            }
        } else if (url.equals(HttpData.getScheduleList_interface)) {
            AddBroadcastScheduleplan_Bean bean = gson.fromJson(jsonString, AddBroadcastScheduleplan_Bean.class);
            if (bean.errcode.equals("0000") && bean.data != null) {
                progsList = bean.data.progsList;
            }
        } else if (url.equals(HttpData.getTaskScheduleList_interface)) {
            NameTheTask_Bean bean = gson.fromJson(jsonString, NameTheTask_Bean.class);
            if (bean.errcode.equals("0000") && bean.data != null) {
                tasksList = bean.data.tasksList;
            }
        } else if (url.equals(HttpData.UploadProjectInformation)) {
            // Only errcode and data.newsId are read; toJson turns malformed text into null, which
            // counts as failure.
            JSONObject reply = toJson(jsonString);
            if (reply != null && reply.optString("errcode").equals("0000") && reply.optJSONObject("data") != null) {
                // optInt yields 0 when newsId is missing or not numeric.
                int newsId = reply.optJSONObject("data").optInt("newsId");
                // With no pictures, the broadcast is complete here; otherwise the screen stays
                // open until the picture upload replies.
                if (pictureFiles.isEmpty()) {
                    Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    uploadPictures(newsId);
                }
            } else {
                Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
            }
        } else if (url.equals(HttpData.UploadProjectPictures)) {
            JSONObject reply = toJson(jsonString);
            if (reply != null && reply.optString("errcode").equals("0000")) {
                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
            } else {
                //播报已发布, 只是图片没有上传
                Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
            }
            // The screen closes whatever the picture reply says, since the text part is already
            // published.
            finish();
        }
    }

    /**
     * Returns null instead of throwing on any parse error.
     */
    private JSONObject toJson(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            return null;
        }
    }

    //请求失败的返回
    protected void handleError(boolean isFromCache, Call call, @Nullable Response response) {
        // Only logs; the screen stays open and no list or selection changes.
        Log.i(LOG.AddBroadCastTag, "请求失败" + response);
    }
}
