/*
 * Builds a focusable PopupWindow around a given content view and shows it centered over an anchor
 * view, returning it so the caller can dismiss it later. A pixes value of 0 means wrap-content
 * width, and the height always wraps its content.
 */
package WelneRen;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class ShowPopWindow {
	/**
	 * 弹出PopuWindow框，自定义布局
	 * 
	 * @param mContext
	 *            上下文
	 * @param addView
	 *            所添加的布局文件
	 * @param view
	 *            依赖的view，一般为activity中布局的根节点
	 *            中间显示
	 * @param pixes
	 *            弹出框宽度，为0时自适应
	 * @return PopupWindow
	 *
	 */
	public static PopupWindow getpopwindows(Context mContext,View addView,View view,int pixes) {
		addView.measure(0, 0);
		
		int width=pixes;
		if(pixes==0){
			width=LayoutParams.WRAP_CONTENT;
		}
		
		// 加载需要显示的布局
		PopupWindow mPopWindow = new PopupWindow(addView,
				width, LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setContentView(addView);	
		mPopWindow.setFocusable(true);
		mPopWindow.setTouchable(true);
		mPopWindow.setOutsideTouchable(true);
		// Setting a background together with outside touch lets a tap outside the popup dismiss
		// it.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		
		mPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		return mPopWindow;
	}

}
