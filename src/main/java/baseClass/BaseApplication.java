/*
 * Application subclass that initializes the shared ImageLoader once with the default configuration
 * when the process starts.
 */
package baseClass;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application基类：启动时初始化图片加载器，列表显示图片前必须完成
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
