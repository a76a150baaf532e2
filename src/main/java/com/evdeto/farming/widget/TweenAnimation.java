/*
 * Builds view animations: a repeating rotation, a translation that pins its ImageView at the
 * destination afterwards, and a scale. Each builder stores the animation it creates in a field and
 * returns it. cancelAnimRotate acts on the last result of animRotate, so animRotate must run
 * first. When a translation ends it may broadcast one of two action strings, telling listeners
 * which item finished.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdeto.farming.ui.PlantAreaDetailActivity;
import com.evdeto.farming.util.SharedPreferenceUtil;

public class TweenAnimation extends Animation {
    public final static String ACTION_ANIMATION_END_FIRST = "com.evdeto.animation.end.first";
    public final static String ACTION_ANIMATION_END_SECOND = "com.evdeto.animation.end.second";
    private TranslateAnimation animationTranslate;
    private RotateAnimation animationRotate;
    private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
    private Context context;
    private ScaleAnimation scaleAnimation;

    public TweenAnimation(Context context) {
        this.context = context;
    }

    /**
     * @param degrees    要旋转的角度
     * @param pivotX     动画相对于图片X坐标的开始位置
     * @param pivotY     动画相对于图片Y坐标的开始位置
     */
    public Animation animRotate(float degrees, float pivotX, float pivotY) {
        // Rotates from degrees back to 0 around a pivot given as a fraction of the view's own size
        // (0.5, 0.5 is the center), restarting every 1500 ms with no end.
        animationRotate = new RotateAnimation(degrees, 0, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        animationRotate.setRepeatCount(Animation.INFINITE);
        animationRotate.setRepeatMode(Animation.RESTART);
        animationRotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationRotate.setFillAfter(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationRotate.setDuration(1500);
        return animationRotate;
    }

    public void cancelAnimRotate() {
        // Needs a prior animRotate call; before that the field is null.
        animationRotate.cancel();
    }



    /**
     * @param xFrom    水平方向结束时的位移量
     * @param xTo      垂直方向结束时的位移量
     * @param lastX    动画结束后的左边距
     * @param lastY    动画结束后的上边距
     * @param duration 移动持续时间
     */
    public Animation animTranslate(float xFrom, float xTo, final int lastX, final int lastY,
                                   final ImageView iv, long duration, final int density, final int position) {
        //第一个0.0f是x轴上开始的位移量，第二个0.0f是y轴上开始的位移量
        animationTranslate = new TranslateAnimation(0.0f, xFrom, 0.0f, xTo);

        animationTranslate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation moves only the drawing, so on end the view gets real margins
                // lastX, lastY and a square side of density*50 pixels (density 3 gives 150), and
                // its animation is cleared, keeping it at the destination.
                params = new RelativeLayout.LayoutParams(0, 0);
                params.height = density * 50;
                params.width = density * 50;
                params.setMargins(lastX, lastY, 0, 0);
                iv.setLayoutParams(params);
                iv.clearAnimation();

                // No broadcast when lastX+lastY equals PlantAreaDetailActivity.height or
                // SharedPreferenceUtil reports an added crop; otherwise position 4 sends the first
                // action, position 2 the second, and other positions nothing.
                if ((lastX + lastY) == PlantAreaDetailActivity.height ||
                        SharedPreferenceUtil.getAddedCrop()) {
                } else {

                    if (position == 4) {
                        Intent intent = new Intent();
                        intent.setAction(ACTION_ANIMATION_END_FIRST);
                        context.sendBroadcast(intent);
                    } else if (position == 2) {
                        Intent intent = new Intent();
                        intent.setAction(ACTION_ANIMATION_END_SECOND);
                        context.sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationTranslate.setDuration(duration);
        return animationTranslate;
    }

    /**
     * 设置缩放动画
     */
    public Animation setScaleAnimation(float ScaleX, float ScaleY) {
        // Pivot 1.0, 1.0 relative to self is the bottom-right corner, so the view scales from full
        // size toward that corner; fillAfter false restores it when done.
        scaleAnimation = new ScaleAnimation(1.0f, ScaleX, 1.0f, ScaleY, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(false);
        return scaleAnimation;
    }
}
