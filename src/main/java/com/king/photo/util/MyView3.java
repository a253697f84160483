/*
 * A plain View subclass with only a Context constructor and no drawing or state of its own.
 */
package com.king.photo.util;

import android.content.Context;
import android.view.View;

/**
 * 进度值视图；ProjectDetailsPage 只创建它
 */
public class MyView3 extends View {

    public MyView3(Context context) {
        super(context);
    }
}
