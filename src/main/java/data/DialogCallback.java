/*
 * Base for request callbacks: it wraps each request in a progress dialog that outside taps do not
 * close, and turns the response body into the requested type. onBefore opens the dialog,
 * convertResponse reads the body once, and onAfter closes the dialog. Subclasses supply onResponse
 * and may extend onError, which here only logs.
 */
package data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Describe: callback of the requests; shows a progress dialog while the request runs
 * and converts the body to clazz (String.class gives the body text).
 */
public abstract class DialogCallback<T> extends AbsCallback<T> {

    private Activity activity;
    private Class<T> clazz;
    private ProgressDialog dialog;

    public DialogCallback(Activity activity, Class<T> clazz) {
        this.activity = activity;
        this.clazz = clazz;
    }

    @Override
    public void onBefore(BaseRequest request) {
        // 界面还在才显示对话框
        if (activity != null && !activity.isFinishing()) {
            dialog = new ProgressDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请求网络中...");
            dialog.show();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(Response response) throws Exception {
        // The body can be read only once, so the same text feeds both branches.
        String body = response.body().string();
        if (clazz == String.class) {
            return (T) body;
        }
        return new Gson().fromJson(body, clazz);
    }

    @Override
    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
        Log.e("DialogCallback", "请求失败 " + call.request().url() + " " + response, e);
    }

    @Override
    public void onAfter() {
        // 已销毁的界面不能再 dismiss
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }
}
