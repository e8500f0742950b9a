/*
 * Builds a bottom-anchored, full-window dialog around a given view using the letter dialog theme,
 * and slides views in and out over 300 ms. Unlike EAnimationDialog the dialog is cancelable, and
 * this class keeps its own static close guard.
 */
package com.pelromex.business.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.pelromex.base.R;

public class MineLetterDialog {

    private static final long animtime=300;

    private Context context;
    private View view;

    /**
     * Non-null during a close animation; further closeViewAnim calls on any view are ignored until
     * it resets after animtime.
     */
    private static Runnable finishRunable=null;

    public MineLetterDialog(Context contexts,View views){
        this.context=contexts;
        this.view=views;
    }

    public Dialog creat(){
        Dialog dialog = new Dialog(context,R.style.letter_Dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.BOTTOM;
        // -1 is MATCH_PARENT for both width and height.
        window.setLayout(-1,-1);
        window.setWindowAnimations(com.pelromex.business.R.style.Dialog_style1);
        // A back press closes this dialog.
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Slides the view up from one own height below into place, decelerating.
     */
    public static void openViewAnim(Context context,View view){
        Animation animation=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(animtime);
        animation.setInterpolator(context,android.R.anim.decelerate_interpolator);
        view.startAnimation(animation);
    }

    public static void closeViewAnim(Context context,final View view){
        if(finishRunable==null)
        {
            view.clearAnimation();
            Animation animation=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            animation.setDuration(animtime);
            animation.setInterpolator(context,android.R.anim.decelerate_interpolator);
            animation.setFillAfter(true);
            // Fill-after leaves the view at the slid-out position when the animation ends.
            view.startAnimation(animation);
            finishRunable=new Runnable() {

                @Override
                public void run() {
                    view.removeCallbacks(finishRunable);
                    // Resets the guard after animtime so the next close can run.
                    finishRunable=null;
                }
            };
            view.postDelayed(finishRunable,animtime);
        }
    }
}
