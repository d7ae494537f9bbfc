/*
 * Shows an exit dialog. When recommendation is switched on and a stored app record exists, the
 * dialog offers that app. Otherwise it shows a plain quit prompt. exitApplication reads the APPID
 * meta-data value, looks up the matching record through BaseDao, and fills the static fields.
 * showDialog then reads those fields to build the dialog, and search opens a market details page
 * for the stored package. All state is static and shared, so each exitApplication call overwrites
 * what the previous one left. The second overload only looks up the record and passes it to a
 * listener, without showing a dialog.
 */
package com.valrorio.api.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrorio.api.base.data.AppData;
import com.valrorio.app.base.dao.BaseDao;
import com.valrorio.app.base.utils.SystemComm;
import com.valrorio.base.api.R;

/**
 * desc :exit function
 *
 */
public class UserLogout implements Listener{
	/**
	 * Set by exitApplication and read by showDialog and search; a later call replaces every value
	 * here.
	 */
	private static boolean isRecommand = false;
	private static Drawable mIcon;
	private static String mAppName;
	private static String mAppPackage;
	private static int mAppId ;
	private static AppData mAppData;
	private static BaseDao mBaseDao;
	private static ExitLeftListener mExitLeftListener;
	private static ExitMiddleListener mExitMiddleListener;
	private static ExitRightListener mExitRightListener;

	/**exit，show dialog 
	 * @param context
	 * @param leftListener positive button listener
	 * @param middleListener negative button listener (empty label)
	 * @param rightListener negative button listener
	 */
	public static void exitApplication(final Context context,
			ExitLeftListener leftListener,ExitMiddleListener middleListener,ExitRightListener rightListener){
		mBaseDao = new BaseDao(context);
		try {
            // If APPID is missing or not an Integer, the exception is only printed and mAppId
            // keeps its earlier value (0 on the first call).
            mAppId = (Integer) SystemComm.getMetaValue(context, "APPID");
        } catch (Exception e) {
            e.printStackTrace();
        }
		isRecommand = AdConfig.isRecommandOn();
		mAppData = mBaseDao.findApp(mAppId);
		// Without a stored record the dialog falls back to the plain quit message rather than the
		// recommendation view.
		if(mAppData==null){
			isRecommand = false;
		}else{
			mIcon = mAppData.getIconDrawable(context);
			mAppName = mAppData.getDesc();
			// The description is shown when present; an empty or null description falls back to
			// the record's name.
			if(mAppName==null||"".equals(mAppName)){
				mAppName = mAppData.getName();
			}
			mAppPackage = mAppData.getPkg();
		}
		// Stored statically so the anonymous button handlers built in showDialog can reach them
		// after this method returns.
		mExitLeftListener = leftListener;
		mExitMiddleListener = middleListener;
		mExitRightListener = rightListener;
      
        //show dialog
        showDialog(context);
	}
	
	/**recommand app
	 * @param listener
	 */
	public static void exitApplication(Context context, ExitRecommandListener listener){
		mBaseDao = new BaseDao(context);
		try {
            mAppId = (Integer) SystemComm.getMetaValue(context, "APPID");
        } catch (Exception e) {
            e.printStackTrace();
        }
		// The record, which may be null, goes straight to the listener; the recommendation flag is
		// set here but not passed along.
		isRecommand = AdUtil.isRecommandOn();
		mAppData = mBaseDao.findApp(mAppId);
		if(listener!=null){
			listener.getRecommandApp(mAppData);
		}
	}
	
	private static void showDialog(final Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.valrorio_base_exit_view, null);
        
        // The inflated view is always filled with icon and name, but it is attached to the dialog
        // only in the recommendation case.
        LinearLayout layoutView = view.findViewById(R.id.exit_layout);
        ImageView imageView = view.findViewById(R.id.exit_img);
        TextView textView = view.findViewById(R.id.exit_text);
        
        imageView.setImageDrawable(mIcon);
        // A null icon hides the image view, so only the name text takes up the row.
        if(mIcon==null){
        	imageView.setVisibility(View.GONE);
        }else{
        	imageView.setVisibility(View.VISIBLE);
        }
        textView.setText(Html.fromHtml("<span>" + mAppName + "</span>"));
        // Tapping the recommended app row opens its market page through search.
        layoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(context);
			}
		});
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Recommendation mode uses the "guess you like" title with the custom view; otherwise the
        // dialog shows the quit title and an "are you sure" message.
        if(isRecommand){
        	builder.setTitle("猜你喜欢").setView(view);
        }else{
        	builder.setTitle("退出提示").setMessage("确定要退出？");
        }
        if(mExitLeftListener!=null){
        	builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which){
                	mExitLeftListener.onClick(dialog);
                        
                }
          
            });
        }
        if(mExitMiddleListener!=null){
        	// Both the middle and right listeners use the negative slot; the builder keeps only
        	// the last setNegativeButton, so when both are given, the right one replaces this
        	// empty-labelled button.
        	builder.setNegativeButton("", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) { 
                	mExitMiddleListener.onClick(dialog);
               }
          
               });
        }
        if(mExitRightListener!=null){
        	builder.setNegativeButton("点错了", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {   
                	mExitRightListener.onClick(dialog);  	
               }  
               });
        }
        builder.show();
	}

	/**
	 * Builds a market details URI from the stored package; the context is cast to Activity, so a
	 * non-Activity context throws ClassCastException here.
	 */
	private static void search(Context context){

		 Intent intent = new Intent(Intent.ACTION_VIEW); 
		 intent.setData(Uri.parse("market://details?id="+mAppPackage));
		 ((Activity)context).startActivity(intent); 
	}
}
