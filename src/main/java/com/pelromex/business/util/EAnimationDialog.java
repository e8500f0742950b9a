/*
 * Shows bottom-anchored, full-window dialogs built from an inflated layout, with slide-in and
 * slide-out helpers for views. Each show method builds its view, wires listeners, shows the dialog
 * through creat and stores it in a static field that the matching cancle method and the built-in
 * cancel buttons use; a later show of the same kind replaces that reference, so only the newest
 * dialog of each kind can be closed through it.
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
import android.widget.TextView;

import com.pelromex.base.R;
import com.pelromex.business.gui.share.ShareActivity;

public class EAnimationDialog {

	/**
	 * Duration in milliseconds of both slide animations and of the close guard.
	 */
	private static final long animtime=300;
	
	private Context context;
	private View view;
	
	/**
	 * Non-null while a close animation runs; closeViewAnim ignores calls until it is cleared after
	 * animtime.
	 */
	private static Runnable finishRunable=null;
	private static Dialog repostdialog=null; 
	private static Dialog moredialog=null; 
	private static Dialog choosedialog=null; 

	public EAnimationDialog(Context contexts,View views){
		this.context=contexts;
		this.view=views;
	}
	
	public Dialog creat(){
		Dialog dialog = new Dialog(context,R.style.Theme_Dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.gravity = Gravity.BOTTOM;
		// -1 is MATCH_PARENT, so the window fills the screen in both directions while its content
		// sits at the bottom.
		window.setLayout(-1,-1);
		window.setWindowAnimations(com.pelromex.business.R.style.Dialog_style);
		// Back presses and outside taps do not close the dialog; only cancel calls, such as the
		// cancel buttons or the cancle methods, do.
		dialog.setCancelable(false);
		return dialog;
	}
	
	/**
	 * Slides the view up from one own height below its spot into place, decelerating over
	 * animtime.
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
	
	/**
	 * Slides the view down by its own height and keeps it there with fill-after; the static guard
	 * is shared by all views, so a second close within 300 ms, even on another view, is ignored.
	 */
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
		view.startAnimation(animation);
		finishRunable=new Runnable() {
			
			@Override
			public void run() {
				view.removeCallbacks(finishRunable);
				// Clears the guard once the delay ends so the next close can run.
				finishRunable=null;
			}
		};
		view.postDelayed(finishRunable,animtime);
		}
	}
	
	public static void showRepost(Context context,View.OnClickListener listener)
	{
		View v=View.inflate(context, com.pelromex.business.R.layout.repost_choose_layout, null);
	
		TextView[] repsttv=new TextView[5];
		repsttv[0]=(TextView)v.findViewById(com.pelromex.business.R.id.repost_choose_one);
		repsttv[1]=(TextView)v.findViewById(com.pelromex.business.R.id.repost_choose_two);
		repsttv[2]=(TextView)v.findViewById(com.pelromex.business.R.id.repost_choose_three);
		repsttv[3]=(TextView)v.findViewById(com.pelromex.business.R.id.repost_choose_four);
		repsttv[4]=(TextView)v.findViewById(com.pelromex.business.R.id.repost_choose_five);
		
		TextView cancle=(TextView)v.findViewById(com.pelromex.business.R.id.repost_choose_cancle);
		
		if(listener!=null){
			for(int i=0;i<repsttv.length;i++){
				// Tags run 1 to 5 in layout order so the shared listener can tell the choices
				// apart; with a null listener the five choices get no tag or click handling.
				repsttv[i].setTag(i+1);
				repsttv[i].setOnClickListener(listener);
			}
		}
		
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Cancels whichever repost dialog was stored last.
				if(repostdialog!=null)
				repostdialog.cancel();
			}
		});
		
		Dialog dialog=new EAnimationDialog(context,v).creat();
		dialog.show();
		// Stored after show, replacing any earlier repost dialog.
		repostdialog=dialog;
	}
	
	public static void cancleRepost(){
		if(repostdialog!=null)
			repostdialog.cancel();
	}
	
	public static void showMoreDialog(final Context context,View.OnClickListener repostl)
	{
		View v=View.inflate(context, com.pelromex.business.R.layout.image_choose_layout, null);
		
		TextView btn1 =(TextView)v.findViewById(com.pelromex.business.R.id.image_choose_album);
		TextView btn2 =(TextView)v.findViewById(com.pelromex.business.R.id.image_choose_photo);
		TextView cancle =(TextView)v.findViewById(com.pelromex.business.R.id.image_choose_cancle);
		btn1.setText("分享");
		btn2.setText("举报");
		
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(moredialog!=null)
					moredialog.cancel();
			}
		});
		
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this dialog before opening share.
				if(moredialog!=null)
					moredialog.cancel();
				ShareActivity.share(context);
			}
		});
		
		// The caller's listener handles the second button and must close the dialog itself, for
		// example through cancleMore.
		btn2.setOnClickListener(repostl);
		
		Dialog dialog=new EAnimationDialog(context,v).creat();
		dialog.show();
		moredialog=dialog;
	}
	
	public static void cancleMore(){
		if(moredialog!=null)
			moredialog.cancel();
	}
	
	public static void showChooseDialog(final Context context,String msgstr,String confirmstr,final View.OnClickListener confirml,String canclestr,final View.OnClickListener canclel){
		View v=View.inflate(context, com.pelromex.business.R.layout.choose_main_layout, null);
		
		TextView msgtv=(TextView)v.findViewById(com.pelromex.business.R.id.choose_dialog_msg_tv);
		TextView confirmtv=(TextView)v.findViewById(com.pelromex.business.R.id.choose_dialog_confirm_tv);
		TextView cancletv=(TextView)v.findViewById(com.pelromex.business.R.id.choose_dialog_cancle_tv);
		
		msgtv.setText(msgstr);
		
		// confirmstr and canclestr must be non-null, since equals is called on them; an empty
		// string keeps the layout's own button text.
		if(!confirmstr.equals("")){
			confirmtv.setText(confirmstr);
		}
		
		if(!canclestr.equals("")){
			cancletv.setText(canclestr);
		}
		
		// With a null confirml the confirm button gets no click listener.
		if(confirml!=null){
			confirmtv.setOnClickListener(confirml);
		}
		
		// A caller's cancel listener replaces the default one, which closes the stored choose
		// dialog.
		if(canclel!=null){
			cancletv.setOnClickListener(canclel);
		}else{
			cancletv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(choosedialog!=null)
						choosedialog.cancel();
				}
			});
		}
		
		
		Dialog dialog=new EAnimationDialog(context,v).creat();
		dialog.show();
		choosedialog=dialog;
	}
	
	public static void cancleChoose(){
		if(choosedialog!=null)
			choosedialog.cancel();
	}
}
