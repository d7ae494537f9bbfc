/*
 * Hosts the cocos2d-x game, whose native "game" library the static block loads. onCreate gives the
 * activity to the helper utilities and builds the offer handler. When the device supports OpenGL
 * ES 2.0, it also builds a frame with an edit text under the GL surface view. Pause and resume go
 * to that view and to the MobclickAgent analytics session. The WHAT_ constants are the message
 * codes that mOfferHandler sends on to HandlerUtil.
 */
package com.valrorio.game.romedefence;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valrorio.base.HandlerUtil;
import com.valrorio.base.SystemCommUtil;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class romedefence extends Cocos2dxActivity{
	
	/**
	 * 获取积分
	 */
	public static final int WHAT_GET_POINT = 4;
	
	/**
	 * 开启广告墙
	 */
	public static final int WHAT_OPEN_OFFER =3;
	
	/**
	 * 初始化广告墙
	 */
	public static final int WHAT_INIT_OFFER = 2;
	
	/**
	 * 初始化广告条
	 */
	public static final int WHAT_INIT_BANNER = 1;
	
	/**
	 * 消费积分
	 */
	public static final int WHAT_SPEND_POINT = 5;
	
	/**
	 * 开启支付宝
	 */
	public static final int WHAT_OPEN_ALIPAY = 6;
    
	
	private Cocos2dxGLSurfaceView mGLView;
	
	/**
	 * Public and static so that other code can post to it; onCreate reassigns it every time, so
	 * messages reach the latest activity's handler on the main thread.
	 */
	public static Handler mOfferHandler;
	
    static {
         System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        //初始化工具包
    	SystemCommUtil.setContext(this);
    	// Stores the activity in each helper; until this runs, RomeSystemUtil.getNetStatus returns
    	// 3.
    	HandlerUtil.setContext(this);
    	RomeSystemUtil.setContext(this);
    	
    			
    	mOfferHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) { 
				switch (msg.what) {
				case WHAT_INIT_OFFER:
					//初始化广告墙
					HandlerUtil.initOffer();
					break;
				case WHAT_OPEN_OFFER:
					//开启广告墙
					HandlerUtil.openOffer();
					break;
				case WHAT_GET_POINT:
					HandlerUtil.getPoint();
					break;
				case WHAT_SPEND_POINT:
					//消费积分
					if(msg.obj!=null){
						HandlerUtil.spendPoint((Float) msg.obj);
					}
					break;
				case WHAT_OPEN_ALIPAY:
					if(msg.obj!=null){
						//开启支付宝插件
						HandlerUtil.openAlipay((String) msg.obj);
					}
					break;
				// Codes without a case are ignored.
				default:
					break;
				}
				
			}
		};
        
        // set the window flag to keep screen on
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(detectOpenGLES20()) {
        	
            // get the package name
            String packageName = getApplication().getPackageName();
            super.setPackageName(packageName);
        	
        	 // create FrameLayout and set it as contentView
            ViewGroup.LayoutParams framelayout_params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout framelayout = new FrameLayout(this);
            framelayout.setLayoutParams(framelayout_params);

            // Cocos2dxEditText layout
            ViewGroup.LayoutParams edittext_layout_params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                              ViewGroup.LayoutParams.WRAP_CONTENT);
            Cocos2dxEditText edittext = new Cocos2dxEditText(this);
            edittext.setLayoutParams(edittext_layout_params);

            framelayout.addView(edittext);

            // Cocos2dxGLSurfaceView
            mGLView = new Cocos2dxGLSurfaceView(this);

            // Added after the edit text, so the GL view is drawn on top of it in the frame.
            framelayout.addView(mGLView);

            // 设置渲染器
            mGLView.setEGLContextClientVersion(2);
            mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
            mGLView.setTextField(edittext);

            // 添加
            setContentView(framelayout);
            
        } else {
        	 Log.d("activity","don't support gles2.0");
        	 finish();
        }

    }

    @Override
    protected void onPause(){
        super.onPause();
        // Passes the lifecycle change to the GL view and the analytics session, in step with
        // onResume.
        mGLView.onPause();
        
      //正常页面结束 记得应该添加  
        MobclickAgent.onPause(this); 
    }

    @Override
    protected void onResume(){
        super.onResume();
        mGLView.onResume();
        
        //正常页面其他操作应该添加  
        MobclickAgent.onResume(this); 
    }

    // 检查OpenGL ES 2.0
    private boolean detectOpenGLES20() {
    	ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means 2.0 and
        // any higher version also passes.
        return (info.reqGlEsVersion >= 0x20000);
    }
}
