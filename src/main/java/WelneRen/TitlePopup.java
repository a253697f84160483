/*
 * PopupWindow whose content is an empty vertical LinearLayout created in code, sized by the
 * caller's width and height.
 */
package WelneRen;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 标题栏弹出框，内容是代码创建的竖直LinearLayout
 */
public class TitlePopup extends PopupWindow {

    public TitlePopup(Context context, int width, int height) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
        setWidth(width);
        setHeight(height);
        // Focusable, so the popup takes key events such as Back while it is shown.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // 有背景才能点外面或返回键关闭
        setBackgroundDrawable(new BitmapDrawable());
    }
}
