/*
 * Fragment base that stores the hosting activity in context whenever onCreateView runs, then
 * returns Fragment's default view, which is null, so subclasses that need a view must override it.
 */
package baseClass;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *  Fragment基类
 */

public class BaseFragment extends Fragment{

    protected Context context;

    protected View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        context = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
