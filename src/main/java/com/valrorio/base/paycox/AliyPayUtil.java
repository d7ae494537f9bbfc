/*
 * Starts a payment through MobileSecurePayer, but only after CheckPlugin reports the plugin
 * present, and reacts to result messages posted to one shared static handler. Both pay overloads
 * write the same static fields (context, listener and show-status flag), so only the latest call's
 * settings apply when a result arrives. For a pay result, the handler passes the parsed result to
 * the listener and, if enabled, shows a dialog built from the raw result text.
 */
package com.valrorio.base.paycox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public class AliyPayUtil {
	private static Context mContext;
	
	//是否需要显示支付结果状态
	public static boolean mShowStatus = true;
	
	//支付状态回调函数
	public static PayStatusLister mPayStatusLis = null;
	
	public static DialogInterface.OnCancelListener cancelList = null;

	/**
	 * Created when the class is initialised and bound to that thread's looper, so the class must
	 * first be used on a thread that has a looper.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AlixId.RQF_PAY: {
				String strRet = (String) msg.obj;
				
				if(mPayStatusLis!=null){
					ResultChecker resultCheck = new ResultChecker(strRet);
					
					mPayStatusLis.payResult(resultCheck.getSuccess(), resultCheck.getResultStatus());
					mPayStatusLis.payStatus(resultCheck.isPayOk());
				}
				
				if(mShowStatus){
		            showMessageDialog(strRet);
				}

			}
				break;
			case AlixId.RQF_INSTALL_CHECK:
			// Code 3 is treated like an install check: its text is only shown in a dialog and is
			// never passed to the listener.
			case 3:
				if(mShowStatus){
					String strRetError = (String) msg.obj;
					showMessageDialog(strRetError);
				}

				break;
			default:
				break;
			}
		}
	};
	
	boolean orderFlag = false;
	/**
	 * 支付接口
	 */
	public static void pay(String sigData, Context context){
		mShowStatus=true;
		mPayStatusLis=null;
		mContext=context;
		
		//取消监听
		cancelList=new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();			
			}  
        };
		
		//如果有插件再进行支付
		CheckPlugin check=new CheckPlugin(mContext);
    	boolean isExist=check.checkSecurePlugin();
    	if(isExist){
    		//支付
            MobileSecurePayer msp = new MobileSecurePayer();
            msp.pay(sigData, mHandler,mContext);	
    	}
	}
	
	/**
	 * 支付接口
	 */
	public static void pay(String sigData, Context context, PayStatusLister payStaLis,boolean showStatus){
		// This call must come first, because pay() resets the listener to null and the flag to
		// true, which would undo these assignments if they were made before it.
		pay(sigData,context);
		
		mPayStatusLis=payStaLis;
		mShowStatus = showStatus;
	}
	
	/**
	 * 显示支付状态
	 */
	private  static void showMessageDialog(String message){
		String memo = "memo=";
		int imemoStart = -1;
		if(message != null){
			imemoStart=message.indexOf(memo);
		}

		if (imemoStart != -1) {
			// The extra 1 skips one character after "memo=", and the end index stops one character
			// before ";result=". For example, in "a={1};memo={ok};result={x}", "memo=" starts at
			// 6, so the start is 12 and the end is 14, which gives "ok".
			imemoStart = imemoStart + memo.length() + 1;
			int imemoEnd = message.indexOf(";result=");
			imemoEnd = imemoEnd - 1;
			memo = message.substring(imemoStart, imemoEnd);
			memo += "\u4e0a\u9762\u7684\u4fe1\u606f\u4ec5\u4f9b\u53c2\u8003\uff0c\u5177\u4f53\u4ee5\u670d\u52a1\u5668\u7684\u652f\u4ed8\u7ed3\u679c\u4e3a\u51c6\uff01\u652f\u4ed8\u7ed3\u679c\u9700\u8981\u4e00\u5b9a\u7684\u5904\u7406\u65f6\u95f4\u3002\u8bf7\u7a0d\u540e\u91cd\u65b0\u542f\u52a8\u7a0b\u5e8f\uff01";
		} else {
			memo = "\u652f\u4ed8\u5931\u8d25\uff01\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u518d\u8bd5\uff01";
		}

		AlertDialog.Builder tDialogError = new AlertDialog.Builder(mContext);
		tDialogError.setMessage(memo);
		tDialogError.setPositiveButton("\u786e\u5b9a",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
		tDialogError.show();
	}
}
