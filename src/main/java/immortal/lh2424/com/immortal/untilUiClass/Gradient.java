/*
 * Stacks all the given ImageViews in the frame and shows only the one at currentIndex. A
 * main-looper Handler runs switchTask every SWITCH_TIME ms; the task advances the index and
 * reposts itself while there are at least two images. startSwitch cancels any pending task before
 * posting, so setImageViews and re-attaching never run two timers. Detaching cancels the task.
 */
package immortal.lh2424.com.immortal.untilUiClass;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：一次显示一张图片，定时切换到下一张，点击时回报当前图片的序号
 */
public class Gradient extends FrameLayout {

    //点击回调
    public interface onClickListner {
        void setonClick(int dex);
    }

    private static final int SWITCH_TIME = 3000;//切换间隔(毫秒)

    /**
     * setImageViews replaces this with the caller's own list, not a copy.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private int currentIndex = 0;
    private onClickListner listner;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one image the task stops reposting; setImageViews or a re-attach starts
            // it again.
            if (imageViews.size() > 1) {
                // Wraps around: with three images the order is 0, 1, 2, 0.
                showImage((currentIndex + 1) % imageViews.size());
                handler.postDelayed(this, SWITCH_TIME);
            }
        }
    };

    public Gradient(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check keeps an empty carousel from reporting index 0.
                if (listner != null && imageViews.size() > 0) {
                    listner.setonClick(currentIndex);
                }
            }
        });
    }

    public void setListner(onClickListner listner) {
        this.listner = listner;
    }

    public void setImageViews(List<ImageView> views) {
        // Clears the previous images before the new ones are added.
        removeAllViews();
        imageViews = views;
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView iv = imageViews.get(i);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showImage(0);
        startSwitch();
    }

    //只显示第index张
    private void showImage(int index) {
        currentIndex = index;
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    private void startSwitch() {
        handler.removeCallbacks(switchTask);
        handler.postDelayed(switchTask, SWITCH_TIME);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }
}
