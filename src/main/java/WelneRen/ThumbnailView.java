/*
 * ImageView that can be turned gray and dim by setFilter and restored by removeFilter.
 */
package WelneRen;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 缩略图：setFilter() 让图片变灰变暗，removeFilter() 恢复原样
 */
public class ThumbnailView extends ImageView {

    public ThumbnailView(Context context) {
        super(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 加上灰暗滤镜
     */
    public void setFilter() {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 converts each pixel to gray.
        matrix.setSaturation(0);
        ColorMatrix dark = new ColorMatrix();
        // Then scales red, green and blue to 60% while keeping alpha, so white 255 becomes 153.
        dark.setScale(0.6f, 0.6f, 0.6f, 1f);
        // postConcat applies the darkening after the grayscale step.
        matrix.postConcat(dark);
        setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * 去掉滤镜
     */
    public void removeFilter() {
        clearColorFilter();
    }
}
