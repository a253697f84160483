/*
 * Binds a list of message beans to rows of a message-center list, choosing each row's title text
 * and icon from a numeric type code and hiding the unread badge for read messages. Tapping a row's
 * sender posts that sender's id as JSON to a lookup endpoint. The String callback hands the reply
 * to handleResponse, which parses it with Gson and opens a centered card showing name, job,
 * department, company and a tappable phone number. While the card is open the host window is
 * dimmed to 0.6 alpha, and the dismiss listener restores it to 1.0.
 */
package com.ZalleTor;

import Bean.FindCharacterInformation_Bean;
import Bean.MessageCenter_List_Bean;

import WelneRen.PullableListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import baseClass.LOG;

import com.example.yongli.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;

import data.DialogCallback;
import data.HttpData;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * A plain BaseAdapter with no view holder; the popup widget fields are reassigned on each
 * showPersonCardPopwindow call and only serve the card currently being built.
 */
public class MessageAdapter extends BaseAdapter {
    private ArrayList<MessageCenter_List_Bean.Data.Messagedata> Messagedatalist; // 数据集合
    private Context mContet;
    /**
     * Selects which bean fields getView reads: exactly "1" uses sendUserName, msgText and msgType,
     * and any other non-null value uses sendName, context and type; a null tag makes getView
     * throw.
     */
    private String Tag;
    private PopupWindow popupWindow;
    private PopupWindow titlePopup;
    private TextView chang_NameTvTitle;
    private TextView changetypeTvTitle;
    private TextView AffectNumberdaysTvTitle;
    private TextView reasonTag;
    private TextView changeNameTv;
    private TextView changetypeTv;
    private TextView AffectNumberdaysTv;
    private TextView reasonDayTv;
    private TextView phonenumber;
    private LinearLayout phonenumberlay;
    private TextView checkattachmentTag;
    private ListView checkattachLv;
    private TextView confirmTv;
    private ImageView closechangnotifipop;
    private PopupWindow mPopWindow;   //弹出框
    /**
     * Base width in pixels for the person card, which is 70% of it; for example 1080 gives
     * (int)(1080 * 0.7) = 756.
     */
    private int width;
    /**
     * Anchor for showAtLocation; only its window is used, since the card is centered with zero
     * offsets.
     */
    private PullableListView message_center_pullablelistview;


    //构造方法传值
    public MessageAdapter(ArrayList<MessageCenter_List_Bean.Data.Messagedata> messagedatalist, Context context, String tag,int width, PullableListView message_center_pullablelistview) {
        // The list is kept by reference rather than copied, so changes the caller makes to it show
        // after notifyDataSetChanged.
        this.Messagedatalist = messagedatalist;
        this.mContet = context;
        this.Tag = tag;
        this.width = width;
        this.message_center_pullablelistview = message_center_pullablelistview;
    }


    @Override
    public int getCount() {
        return Messagedatalist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the message bean, so a caller of
        // getItem gets back the index it passed.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //载入适配布局
        View view = LayoutInflater.from(mContet).inflate(R.layout.message_center_item, parent, false);
        ImageView news_iv = (ImageView) view.findViewById(R.id.news_iv);//图标
        TextView unread = (TextView) view.findViewById(R.id.unread);//未读已读标识
        TextView title = (TextView) view.findViewById(R.id.title);//标题
        TextView sender = (TextView) view.findViewById(R.id.sender);//发件人
        // The listener captures the final position and reads the bean when clicked, then
        // findPeopleInfo sends that bean's sendId.
        sender.setOnClickListener(new View.OnClickListener() {  //点击显示人的信息
            public void onClick(View view) {
                //请求接口查找人的信息
                findPeopleInfo(Messagedatalist.get(position).sendId);
            }
        });
        TextView dataTv = (TextView) view.findViewById(R.id.data);
        TextView infoinfo = (TextView) view.findViewById(R.id.infoinfo);//消息内容
        // Only isRead equal to 1 hides the badge; any other value leaves it as the layout sets it,
        // and INVISIBLE keeps the badge's space in the row.
        if (Messagedatalist.get(position).isRead == 1) {
            //已读
            unread.setVisibility(View.INVISIBLE);
        }
        if (Tag.equals("1")) {
            sender.setText(Messagedatalist.get(position).sendUserName);
            infoinfo.setText(Messagedatalist.get(position).msgText);
            // Codes 1 to 4 are direct message kinds (report request, progress urging, picture
            // broadcast, change notice), 5x are project reminders, 6x plan reminders and 7x task
            // reminders, with a final digit of 1 to 4 meaning start, progress, stop or completion.
            // A code not listed leaves title and icon as the layout defines them, and a null code
            // throws NullPointerException in the string switch.
            switch (Messagedatalist.get(position).msgType) {
                case "1":
                    title.setText("要求汇报");
                    news_iv.setBackgroundResource(R.mipmap.askedtoreportpng);
                    break;
                case "2":
                    title.setText("催促进度");
                    news_iv.setBackgroundResource(R.mipmap.urgedtheprogresspng);
                    break;
                case "3":
                    title.setText("图文播报");
                    news_iv.setBackgroundResource(R.mipmap.graphictobroadcastpng);
                    break;
                case "4":
                    title.setText("变更通知");
                    news_iv.setBackgroundResource(R.mipmap.changenotificationpng);
                    break;
                case "51":
                    title.setText("开工提醒");
                    news_iv.setBackgroundResource(R.mipmap.startconstructionprojectnoticepng);
                    break;
                case "52":
                    title.setText("进度提醒");
                    news_iv.setBackgroundResource(R.mipmap.projectnoticewarningpng);
                    break;
                case "53":
                    title.setText("停工提醒");
                    news_iv.setBackgroundResource(R.mipmap.projectnoticetoceasepng);
                    break;
                case "54":
                    title.setText("完工提醒");
                    news_iv.setBackgroundResource(R.mipmap.completedprojectnoticepng);
                    break;
                case "61":
                    title.setText("计划开工提醒");
                    news_iv.setBackgroundResource(R.mipmap.planstartworkingnoticepng);
                    break;
                case "62":
                    title.setText("计划进度提醒");
                    news_iv.setBackgroundResource(R.mipmap.plannoticewarningpng);
                    break;
                case "63":
                    title.setText("计划停工提醒");
                    news_iv.setBackgroundResource(R.mipmap.notifiedtostopworkplanpng);
                    break;
                // Plan completion (64) uses the same icon as task completion (74).
                case "64":
                    title.setText("计划完工提醒");
                    news_iv.setBackgroundResource(R.mipmap.completedtaskstoinformpng);
                    break;

                //task计划信息
                case "71":
                    title.setText("任务开工提醒");
                    news_iv.setBackgroundResource(R.mipmap.startconstructiontasknotificationpng);
                    break;
                case "72":
                    title.setText("任务进度提醒");
                    news_iv.setBackgroundResource(R.mipmap.tasknoticewarningpng);
                    break;
                case "73":
                    title.setText("任务停工提醒");
                    news_iv.setBackgroundResource(R.mipmap.notifiedstopworktaskspng);
                    break;
                case "74":
                    title.setText("任务完工提醒");
                    news_iv.setBackgroundResource(R.mipmap.completedtaskstoinformpng);
                    break;
            }
        } else {
            sender.setText(Messagedatalist.get(position).sendName);
            infoinfo.setText(Messagedatalist.get(position).context);
            switch (Messagedatalist.get(position).type) {
                case "1":
                    title.setText("要求汇报");
                    news_iv.setBackgroundResource(R.mipmap.askedtoreportpng);
                    break;
                case "2":
                    title.setText("催促进度");
                    news_iv.setBackgroundResource(R.mipmap.urgedtheprogresspng);
                    break;
                case "3":
                    title.setText("图文播报");
                    news_iv.setBackgroundResource(R.mipmap.graphictobroadcastpng);
                    break;
                case "4":
                    title.setText("变更通知");
                    news_iv.setBackgroundResource(R.mipmap.changenotificationpng);
                    break;
                case "51":
                    title.setText("开工提醒");
                    news_iv.setBackgroundResource(R.mipmap.startconstructionprojectnoticepng);
                    break;
                case "52":
                    title.setText("进度提醒");
                    news_iv.setBackgroundResource(R.mipmap.projectnoticewarningpng);
                    break;
                case "53":
                    title.setText("停工提醒");
                    news_iv.setBackgroundResource(R.mipmap.projectnoticetoceasepng);
                    break;
                case "54":
                    title.setText("完工提醒");
                    news_iv.setBackgroundResource(R.mipmap.completedprojectnoticepng);
                    break;
                case "61":
                    title.setText("计划开工提醒");
                    news_iv.setBackgroundResource(R.mipmap.planstartworkingnoticepng);
                    break;
                case "62":
                    title.setText("计划进度提醒");
                    news_iv.setBackgroundResource(R.mipmap.plannoticewarningpng);
                    break;
                case "63":
                    title.setText("计划停工提醒");
                    news_iv.setBackgroundResource(R.mipmap.notifiedtostopworkplanpng);
                    break;
                case "64":
                    title.setText("计划完工提醒");
                    news_iv.setBackgroundResource(R.mipmap.completedtaskstoinformpng);
                    break;

                //task计划信息
                case "71":
                    title.setText("任务开工提醒");
                    news_iv.setBackgroundResource(R.mipmap.startconstructiontasknotificationpng);
                    break;
                case "72":
                    title.setText("任务进度提醒");
                    news_iv.setBackgroundResource(R.mipmap.tasknoticewarningpng);
                    break;
                case "73":
                    title.setText("任务停工提醒");
                    news_iv.setBackgroundResource(R.mipmap.notifiedstopworktaskspng);
                    break;
                case "74":
                    title.setText("任务完工提醒");
                    news_iv.setBackgroundResource(R.mipmap.completedtaskstoinformpng);
                    break;
            }
        }
        // Logs the type field for every row, whichever Tag branch ran.
        Log.i(LOG.MessageCenterTag, "标志数字：" + Messagedatalist.get(position).type);
        return view;
    }


    /**
     * 显示pop窗口
     *
     * @param findCharacterInformation_bean
     */
    public void showPersonCardPopwindow(FindCharacterInformation_Bean findCharacterInformation_bean) {
        // Reuses the change-notification popup layout and relabels its rows below as name, job,
        // department and company, so the view ids do not describe what they show.
        View view = LayoutInflater.from(mContet).inflate(R.layout.changenotificationpopwindow, null);
        // Measures with unspecified size constraints; the card's actual size comes from the
        // PopupWindow constructor arguments.
        view.measure(0, 0);
        mPopWindow = new PopupWindow(view, (int) (width * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //使用findview
        chang_NameTvTitle = (TextView) view.findViewById(R.id.chang_NameTvTitle);//姓名
        chang_NameTvTitle.setText("姓 名：");
        changetypeTvTitle = (TextView) view.findViewById(R.id.changetypeTvTitle);//变更类型
        changetypeTvTitle.setText("职 务：");
        AffectNumberdaysTvTitle = (TextView) view.findViewById(R.id.AffectNumberdaysTvTitle);//影响天数
        AffectNumberdaysTvTitle.setText("部 门：");
        reasonTag = (TextView) view.findViewById(R.id.reasonTag);//变更原因
        reasonTag.setText("公 司：");
        //电话号码
        phonenumberlay = (LinearLayout) view.findViewById(R.id.phonenumberlay);
        // Forces the phone row visible, while the attachment label and list below use GONE so they
        // take no space in the card.
        phonenumberlay.setVisibility(View.VISIBLE);
        //相关附件
        checkattachmentTag = (TextView) view.findViewById(R.id.checkattachmentTag);
        checkattachmentTag.setVisibility(View.GONE);
        checkattachLv = (ListView) view.findViewById(R.id.checkattachLv);
        checkattachLv.setVisibility(View.GONE);

        changeNameTv = (TextView) view.findViewById(R.id.changeNameTv);//姓名内容
        // Each content line calls getData().getData(), so the parsed bean must contain both nested
        // data objects or these calls throw NullPointerException.
        changeNameTv.setText(findCharacterInformation_bean.getData().getData().getName());
        changetypeTv = (TextView) view.findViewById(R.id.changetypeTv);//变更类型内容
        changetypeTv.setText(findCharacterInformation_bean.getData().getData().getJob());
        AffectNumberdaysTv = (TextView) view.findViewById(R.id.AffectNumberdaysTv);//影响天数内容
        AffectNumberdaysTv.setText(findCharacterInformation_bean.getData().getData().getDepName());
        reasonDayTv = (TextView) view.findViewById(R.id.reasonDayTv);//变更原因内容
        reasonDayTv.setText(findCharacterInformation_bean.getData().getData().getCompanyName());
        //电话联系内容
        phonenumber = (TextView) view.findViewById(R.id.phonenumber);
        phonenumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        phonenumber.setTextColor(Color.rgb(267, 110, 238));
        phonenumber.setText(findCharacterInformation_bean.getData().getData().getPhone());
        phonenumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and the user still
                // places the call. The number is read back from the TextView, so it matches what
                // the card shows.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                String num = phonenumber.getText().toString();
                intent.setData(Uri.parse("tel:" + num));
                mContet.startActivity(intent);
                mPopWindow.dismiss();
            }
        });
        //确定事件
        confirmTv = (TextView) view.findViewById(R.id.confirmTv);
        confirmTv.setVisibility(View.GONE);
        //关闭按钮
        closechangnotifipop = (ImageView) view.findViewById(R.id.closechangnotifipop);
        // The close icon is hidden but still wired, so the card closes through the dial action, an
        // outside touch or Back.
        closechangnotifipop.setVisibility(View.INVISIBLE);
        closechangnotifipop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        //关闭时恢复背景色
        mPopWindow.setOnDismissListener(new popdismissbackground());
        mPopWindow.setFocusable(true);
        //设置各个控件的点击响应
        mPopWindow.setTouchable(true);
        // Together with the non-null background drawable set next, this lets a touch outside the
        // card dismiss it.
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAtLocation(message_center_pullablelistview, Gravity.CENTER, 0, 0);
        // Dims the host window only after the card is shown, and it stays at 0.6 until the dismiss
        // listener runs.
        backgroundAlpha(0.6f);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
    }


    //设置窗口的透明度
    public void backgroundAlpha(float bgAlpha) {
        // The adapter must be built with an Activity context. Any other Context makes this cast,
        // and the one in findPeopleInfo, throw ClassCastException.
        WindowManager.LayoutParams lp = ((Activity) mContet).getWindow().getAttributes();
        //0.0-1.0
        lp.alpha = bgAlpha;
        ((Activity) mContet).getWindow().setAttributes(lp);
    }

    //    恢复背景色
    private class popdismissbackground implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    }


    public void findPeopleInfo(int userid) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        // The body is a single-key JSON object; for example userid 42 gives {"userId":42}.
        paramsMap.put("userId", userid);
        JSONObject jsonObject = new JSONObject(paramsMap);
        System.out.println("JSON" + jsonObject.toString());
        // The "findpeople" tag travels with the request and is what handleResponse checks, and
        // String.class makes the callback deliver the raw response body.
        OkHttpUtils
                .post(HttpData.pepleFinduri)
                .tag("findpeople")
                .params("param1", "paramValue1")
                .postJson(jsonObject.toString())
                .execute(new TextCallBack((Activity) mContet, String.class));
    }


    /**
     * Forwards the library callbacks to this adapter's handlers; onError first runs the base
     * class's own error handling and then handleError.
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

    /**
     * 请求成功
     *
     * @param isFromCache 是否是缓存
     * @param data        数据
     * @param request     请求
     * @param response    响应
     */
    protected <T> void handleResponse(boolean isFromCache, T data, Request request, @Nullable Response response) {
        // data is the body string from the String callback, so a null body would throw here.
        String result = data.toString();
        String url = request.url() + "";
        // Concatenating with an empty string turns a missing tag into "null" instead of throwing,
        // so an untagged response falls through the check below.
        String tag = request.tag() + "";
        Gson gson = new Gson();
        // This must match the tag set in findPeopleInfo. If either side changes alone, responses are
        // ignored and the popup never opens.
        if (tag.equals("findpeople")) {
            System.out.println("查找人的信息：" + result);
            // Gson maps the JSON onto the bean, and fields absent from the body stay null.
            FindCharacterInformation_Bean findCharacterInformation_bean = gson.fromJson(result, FindCharacterInformation_Bean.class);
            showPersonCardPopwindow(findCharacterInformation_bean);
        }
    }

    /**
     * 请求失败
     *
     * @param isFromCache 是否是缓存
     * @param call        请求
     * @param response    响应
     */
    protected void handleError(boolean isFromCache, Call call, @Nullable Response response) {
        // Only prints the response, which may be null when no reply arrived; no card opens and the
        // window is never dimmed on this path.
        System.out.println("删除项目出错" + response);
    }
}
