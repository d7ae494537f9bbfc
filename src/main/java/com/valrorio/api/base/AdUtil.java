/*
 * Static entry point for banner ads, an offer-wall points system and a paid-unlock dialog, all
 * driven by a static ConfigData supplied through setConfigData. initAdQian records a provider and,
 * when the CONFIGXXXNO meta flag and the config's qian switch allow it, starts that provider's
 * SDK. Of the listed providers, only DATOUNIAO has calls wired; the other branches do nothing. The
 * isDirectOpen variants decide whether an item id may open by combining config limits with IsFree
 * counts, spending points when the balance covers the price, or else showing the offer dialog.
 * Balances arrive through SDK notifier callbacks that write mHavePoints. Each check compares
 * against whatever value that field holds when it runs, and all state is static and shared across
 * activities.
 */
package com.valrorio.api.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adview.AdViewLayout;
import com.adview.AdViewTargeting;
import com.datouniao.AdPublisher.AddNotifier;
import com.datouniao.AdPublisher.AppConfig;
import com.datouniao.AdPublisher.AppConnect;
import com.datouniao.AdPublisher.GetAmountNotifier;
import com.datouniao.AdPublisher.ReceiveNotifier;
import com.datouniao.AdPublisher.SpendNotifier;
import com.valrorio.api.base.data.ConfigData;
import com.valrorio.app.base.utils.SystemComm;
import com.valrorio.base.api.R;

/**
 * 对外开放的主路
 */
public class AdUtil {
	/**
	 * Null until setConfigData or the second initAdBanner fills it. The qian paths, isRecommandOn
	 * and isPayOpen treat null as off, while the first initAdBanner treats it as on.
	 */
	static ConfigData mConfig = null;
	/**
	 * Set true only after initAdQian passes both of its gates; deInitAdQian does not reset it.
	 */
	static boolean mQianIsInit = false;

	static AlertDialog mDialog = null;
	/**
	 * Chooses the branch in every provider switch. The default 0 matches no case, so all provider
	 * calls do nothing until initAdQian sets a provider.
	 */
	static int mQianProvider = 0;
	public static final int QIAN_PROVIDER_NODEFINE = 0;
	public static final int QIAN_PROVIDER_YOUMI = 1;
	public static final int QIAN_PROVIDER_DATOUNIAO = 2;	
	public static final int QIAN_PROVIDER_JUZI = 3;
	public static final int QIAN_PROVIDER_WAPS = 4;//万普
	public static final int QIAN_PROVIDER_APPJOY = 5;//APPJOY

	/**
	 * These values equal Android Gravity constants and are used directly as the banner's gravity,
	 * e.g. 85 is BOTTOM combined with RIGHT.
	 */
	public static final int LOCATION_BOTTOM = 80;
	public static final int LOCATION_BOTTOM_CENTER = 81;
	public static final int LOCATION_BOTTOM_RIGHT = 85;
	public static final int LOCATION_TOP = 48;
	public static final int LOCATION_TOP_CENTER = 49;
	public static final int LOCATION_TOP_RIGHT = 53;
	public static final int LOCATION_CENTER = 17;
	public static final int LOCATION_LEFT = 3;
	public static final int LOCATION_RIGHT = 5;
	
	public static AppConnect mAppConnectInstance = null;
	private static Listener.PayListener mPayListener = null;
	private static Listener.OfferListener mOfferListener = null;
	
	/**
	 * Fallbacks used only when both the config extension and the caller's value are -1 or lower.
	 */
	public static int DEFAULT_POINTS = 1;	
	public static int DEFAULT_MAX = 5;

	/**
	 * Last balance written by any SDK callback. The dialog shows it truncated to an int.
	 */
	public static float mHavePoints = 0;
	
	public static void setPayListener(Listener.PayListener payListener){
		mPayListener = payListener;
	}
	public static ConfigData getConfigData(){
		return mConfig;
	}
	public static void setConfigData(ConfigData configData){
		mConfig = configData;
	}

	public static boolean isRecommandOn(){
		return (mConfig != null && mConfig.getExtension4() == ConfigData.CONFIG_SWITCH_ON);
	}
	
	public static void initAdBanner(Activity activity, LinearLayout adbannerLayout,
			String yourAppId) {
		// The banner is skipped only when a config exists with its switch off; with no config it
		// is still shown.
		if(mConfig != null && mConfig.getBannerSwitch() != ConfigData.CONFIG_SWITCH_ON){
			return;
		}
		if (adbannerLayout == null) {
			return;
		}

		AdViewTargeting.setUpdateMode(AdViewTargeting.UpdateMode.EVERYTIME);
		AdViewLayout adlayout = new AdViewLayout(activity, yourAppId);
		FrameLayout.LayoutParams adlayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		adlayoutParams.bottomMargin = 0;
		adlayoutParams.gravity = Gravity.BOTTOM;
		adbannerLayout.addView(adlayout, adlayoutParams);
	}

	/**
	 * Creates and stores a default config when none exists. Later calls and other methods then see
	 * that default, with the banner on and every field not set here left at ConfigData's defaults.
	 */
	public static void initAdBanner(Activity activity, String yourAppId,int location,int marginLeft,int marginTop) {
		if(mConfig == null){
			mConfig = new ConfigData();
			mConfig.setBannerSwitch(ConfigData.CONFIG_SWITCH_ON);
			mConfig.setAdReportSwitch(1);
			mConfig.setExtension5(2);
		}
		
		if(mConfig.getBannerSwitch() == ConfigData.CONFIG_SWITCH_ON){
			AdViewTargeting.setUpdateMode(AdViewTargeting.UpdateMode.EVERYTIME);
			AdViewLayout adlayout = new AdViewLayout(activity, yourAppId);
			FrameLayout.LayoutParams adlayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// Non-positive margins leave the layout params at their default of 0.
			if(marginLeft > 0){
				adlayoutParams.leftMargin = marginLeft;
			}
			if(marginTop > 0){
				adlayoutParams.topMargin = marginTop;
			}
			// The location is applied as the gravity, e.g. LOCATION_TOP_CENTER 49 places the
			// banner top and horizontally centred.
			adlayoutParams.gravity = location;
			// addContentView overlays the banner on the activity's existing content instead of
			// inserting it into a given layout.
			activity.addContentView(adlayout, adlayoutParams);
		}		
	}

	public static void initAdQian(Activity activity,int qianProvider,
			String appid, String secret) {
		// The provider must be stored before the init below, because qianInit branches on it.
		mQianProvider = qianProvider;
		initAdQian(activity, appid, secret);
	}
	
	public static void deInitAdQian(Activity activity) {
		qianDeInit(activity);
	}
	/**
	 * 初始化积分墙
	 * 
	 * @param appid
	 * @param secret
	 */
	private static void initAdQian(Activity activity, String appid, String secret) {
		
		// Defaults to 1, so a missing or non-Integer meta value keeps offers enabled; only an
		// explicit 0 disables them.
		int flag = 1;
		try{
			flag = (Integer)SystemComm.getMetaValue(activity, "CONFIGXXXNO");
		}catch(Exception e){		
		}
		if(flag == 0){
			return;
		}
		
		// setConfigData must have supplied a config with the qian switch on beforehand, or nothing
		// is initialised.
		if (mConfig == null || mConfig.getQianSwitch() != ConfigData.CONFIG_SWITCH_ON) {
			return;
		}
		
		// SDK failures are only printed, so the IsFree limits are still set and mQianIsInit still
		// becomes true.
		try {
			qianInit(activity, appid, secret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Copies the config's extension values into IsFree's static limits.
		IsFree.FIRST_PRENSENTED_NUM = mConfig.getExtension3();
		IsFree.MAX_FREE_NUM = mConfig.getExtension1();
		
		mQianIsInit = true;
	}

	private static void qianInit(Activity activity, String appid, String secret) {
		switch (mQianProvider) {
			case QIAN_PROVIDER_YOUMI:
			case QIAN_PROVIDER_WAPS:
			case QIAN_PROVIDER_JUZI:
				break;
			case QIAN_PROVIDER_DATOUNIAO:
				AppConfig appConfig = new AppConfig();
				appConfig.setAppID(appid);
				appConfig.setSecretKey(secret);
				appConfig.setCtx(activity);
		
				appConfig.setReceiveNotifier(new ReceiveNotifier() {

					@Override
					public void GetReceiveResponse(String _currencyName,
							float receiveAmount, float totalAmount, String serverOrderID) {
						LogUtil.i("GetReceiveResponse: totalAmount="
								+ totalAmount + ",_currencyName="
								+ _currencyName + ",receiveAmount=" + receiveAmount
								+ ",serverOrderID=" + serverOrderID);
						// Updates the shared balance whenever the SDK reports received points.
						mHavePoints = totalAmount;
					}
				});
				// mAppConnectInstance is assigned only here. For this provider, getPoints, spendPoints,
				// addPoints and showOffers do nothing until this init has run.
				mAppConnectInstance = AppConnect.getInstance(appConfig);
				getPointsDatouniao(activity);
				break;
			case QIAN_PROVIDER_APPJOY:
				break;
		}
	}
		
	private static void qianDeInit(Activity activity) {
		switch (mQianProvider) {
			case QIAN_PROVIDER_YOUMI:
			case QIAN_PROVIDER_WAPS:
			case QIAN_PROVIDER_JUZI:
				break;
			case QIAN_PROVIDER_DATOUNIAO:
				if (mAppConnectInstance != null) {
					// The instance is not cleared afterwards, so later calls still pass their null
					// checks.
					mAppConnectInstance.finalize();
				}
				break;
			case QIAN_PROVIDER_APPJOY:
				break;
		}
	}
	
	public static boolean isDirectOpen(Activity activity, int id, int highPoints, int highMax) {
		return isDirectOpen(activity, "" + id, highPoints, highMax);
	}

	/**
	 * Returns false only when a charge applies and the balance is short, after showing the offer
	 * dialog. Every other path returns true, including when an exception is thrown.
	 */
	public static boolean isDirectOpen(Activity activity, String id, int highPoints, int highMax) {
		try {
			boolean bool = true;
			if (mQianIsInit == true) {
				if (mConfig != null && mConfig.getQianSwitch() == ConfigData.CONFIG_SWITCH_ON) {
					int max = DEFAULT_MAX;
					// A config value above -1 overrides the caller's. For example, extension1 -1
					// and highMax 3 give max 3, while extension2 2 gives points 2 whatever
					// highPoints is.
					if(mConfig.getExtension1() > -1){
						max = mConfig.getExtension1();
					}else if(highMax > -1){
						max = highMax;
					}	
					int points = DEFAULT_POINTS;
					if(mConfig.getExtension2() > -1){
						points = mConfig.getExtension2();
					}else if(highPoints > -1){
						points = highPoints;
					}
					// A price of 0 or less means the item opens free without consulting IsFree.
					if (points > 0) {
			            // A charge applies only when IsFree.Go returns false for this id and max.
			            if(!IsFree.Go(activity, id, max)){//未超过限制
			            	// Requests a fresh balance, but the comparison below uses the value
			            	// mHavePoints already holds. With a balance of 1.5 and a price of 2,
			            	// the dialog shows 1 and false is returned.
			            	getPoints(activity);
			            	if (mHavePoints >= points) {
			            		spendPoints(activity, points);
			            		// Records the payment for this id with IsFree after the spend is
			            		// requested.
			            		IsFree.Pay(activity, id);
							} else {
								openQian(activity, (int)mHavePoints, points);
								bool = false;
							}
			            }
					}
				}
			}
			return bool;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}
	
	/**
	 * 直接打开广告：
	 * 返回0：积分不足
	 * 返回1：需要支付
	 * 返回2：达到限制，免费
	 * 返回3：不需要积分
	 * 返回4：不允许广告
	 * 返回5：其它原因
	 */
	public static int isDirectOpen3(Activity activity, String id, int highPoints, int highMax) {
		// Same decision as isDirectOpen, but it reports the outcome as one of the codes listed
		// above. Both a missing initialisation and a disabled switch give 4, and a shown dialog
		// gives 0.
		try {
			int mark = 0;
			if (mQianIsInit == true) {
				if (mConfig != null && mConfig.getQianSwitch() == ConfigData.CONFIG_SWITCH_ON) {
					int max = DEFAULT_MAX;
					if(mConfig.getExtension1() > -1){
						max = mConfig.getExtension1();
					}else if(highMax > -1){
						max = highMax;
					}	
					int points = DEFAULT_POINTS;
					if(mConfig.getExtension2() > -1){
						points = mConfig.getExtension2();
					}else if(highPoints > -1){
						points = highPoints;
					}
					if (points > 0) {
			            if(!IsFree.Go(activity, id, max)){//未超过限制
			            	getPoints(activity);
			            	if (mHavePoints >= points) {
			            		spendPoints(activity, points);
			            		IsFree.Pay(activity, id);
			            		mark = 1;
							} else {
								openQian(activity, (int)mHavePoints, points);
								mark = 0;
							}
			            }else{
			            	mark = 2;//不需要付费
			            }
					}else{
						mark = 3;//不需要积分
					}
				}else{
					mark = 4;//不允许广告
				}
			}else{
				mark = 4;
			}
			return mark;
		} catch (Exception e) {
			e.printStackTrace();
			return 5;
		}
	}

	/**
	 * 判断广告开关
	 * @param activity
	 * @return
	 */
	public static boolean isOfferOn(Activity activity) {
		// Applies the same CONFIGXXXNO meta gate as initAdQian before checking the init flag and
		// the switch.
		int flag = 1;
		try{
			flag = (Integer)SystemComm.getMetaValue(activity, "CONFIGXXXNO");
		}catch(Exception e){		
		}
		if(flag == 0){
			return false;
		}
		return (mQianIsInit == true && mConfig != null && mConfig.getQianSwitch() == ConfigData.CONFIG_SWITCH_ON);
	}

	
	/**
	 * 消费积分
	 * 
	 * @param points
	 */
	public static void spendPoints(Activity activity, final float points) {
		// Only DATOUNIAO acts. Its callback replaces the balance with the amount the SDK returns.
		switch (mQianProvider) {
			case QIAN_PROVIDER_YOUMI:
			case QIAN_PROVIDER_WAPS:
			case QIAN_PROVIDER_JUZI:
				break;
			case QIAN_PROVIDER_DATOUNIAO:
				if (mAppConnectInstance == null) break;
				mAppConnectInstance.SpendAmount(points, new SpendNotifier() {
					public void GetSpendResponseFailed(String error) {
						LogUtil.i("GetSpendResponseFailed,error=" + error);
					}

					public void GetSpendResponse(String currency_name, float amount) {
						LogUtil.i("GetSpendResponse,currency_name="
								+ currency_name + ",amount=" + amount);
						mHavePoints = amount;
					}
				});
				break;
			case QIAN_PROVIDER_APPJOY:
				break;
		}
	}

	public static void addPoints(Activity activity, float points) {
		switch (mQianProvider) {
			case QIAN_PROVIDER_YOUMI:
				break;
			case QIAN_PROVIDER_DATOUNIAO:
				if (mAppConnectInstance == null) break;
				mAppConnectInstance.AddAmount(points, new AddNotifier() {

					@Override
					public void GetAddResponse(String _currencyName,
							float totalAmount) {
						// The cast drops the fraction, e.g. 12.7 becomes 12.
						mHavePoints = (int) totalAmount;

						LogUtil.i("GetAddResponse:_currencyName= "
								+ _currencyName + ",amount=" + totalAmount);
					}

					@Override
					public void GetAddResponseFailed(String error) {
						LogUtil.i("GetAddResponseFailed:error= " + error);
					}
				});
				break;
			case QIAN_PROVIDER_WAPS:
			case QIAN_PROVIDER_JUZI:
			case QIAN_PROVIDER_APPJOY:
				break;
		}
	}

	public static void getPoints(Activity activity, Listener.OfferListener ql) {
		// The listener stays stored, so later balance refreshes, including those triggered by
		// isDirectOpen, also notify it.
		mOfferListener = ql;
		switch (mQianProvider) {
		case QIAN_PROVIDER_YOUMI:
		case QIAN_PROVIDER_WAPS:
			break;
		case QIAN_PROVIDER_DATOUNIAO:
			getPointsDatouniao(activity);
			break;
		case QIAN_PROVIDER_APPJOY:
			getPointsAppjoy(activity);
			break;
		}
	}

	public static void getPoints(Activity activity) {
		switch (mQianProvider) {
			case QIAN_PROVIDER_YOUMI:
				break;
			case QIAN_PROVIDER_DATOUNIAO:
				getPointsDatouniao(activity);
				break;
			case QIAN_PROVIDER_WAPS:
			case QIAN_PROVIDER_JUZI:
				break;
			case QIAN_PROVIDER_APPJOY:
				getPointsAppjoy(activity);
				break;
		}
	}

	private static void getPointsAppjoy(Activity context){
	}
	
	private static void getPointsDatouniao(Activity context) {
		// Does nothing until qianInit has created the DATOUNIAO instance.
		if (mAppConnectInstance == null) return;
		mAppConnectInstance.GetAmount(new GetAmountNotifier() {
			@Override
			public void GetAmountResponseFailed(String error) {
				LogUtil.i("GetAmountResponseFailed,error=" + error);
			}

			@Override
			public void GetAmountResponse(String currency_name, float amount) {
				LogUtil.i("datouniao:GetAmountResponse,currency_name="
						+ currency_name + ",amount=" + amount);
				// Written inside the callback, so callers see the new balance only after the SDK
				// responds.
				mHavePoints = amount;
				
				if (mOfferListener != null) {
					mOfferListener.getPoint(amount);
				}
			}
		});
	}
		
	/**
	 * Like isDirectOpen but never shows the dialog. On an exception it returns whatever the flag
	 * held, which is true unless a short balance already set it false.
	 */
	public static boolean isDirectOpen2(Activity activity, String id, int highPoints, int highMax) {
		boolean bool = true;
		try {
			if (mQianIsInit == true) {
				if (mConfig != null && mConfig.getQianSwitch() == ConfigData.CONFIG_SWITCH_ON) {
					int max = DEFAULT_MAX;
					if(mConfig.getExtension1() > -1){
						max = mConfig.getExtension1();
					}else if(highMax > -1){
						max = highMax;
					}	
					int points = DEFAULT_POINTS;
					if(mConfig.getExtension2() > -1){
						points = mConfig.getExtension2();
					}else if(highPoints > -1){
						points = highPoints;
					}
					if (points > 0) {
			            if(!IsFree.Go(activity, id, max)){//未超过限制
							getPoints(activity);
							if (mHavePoints >= points) {
								spendPoints(activity, points);
								IsFree.Pay(activity, id);
							} else {
								bool = false;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}

	/*
	 * 默认的AlertDialog
	 */
	private static void openQian(final Activity activity, int havePoints, int needPoints) {
		
		LayoutInflater factory = activity.getLayoutInflater();
		// Inflated without a parent because the view is handed to the dialog builder below.
		View textEntryView = factory.inflate(R.layout.valrorio_base_offer, null);
		
		TextView offer_desc = textEntryView.findViewById(R.id.offer_desc);
		Button offer_youmi = textEntryView.findViewById(R.id.offer_youmi);
		Button offer_alipay = textEntryView.findViewById(R.id.offer_alipay);
		Button offer_operate = textEntryView.findViewById(R.id.offer_operate);
		
		
		ClickListener cl = new ClickListener(activity);		
		offer_youmi.setOnClickListener(cl);
		// The balance shown is the truncated int passed in, not the float balance.
		String desc = "您目前积分为："+havePoints+"分，余额不足，马上免费赚取积分？";
		// The pay button and its extra text appear only when setPayListener has registered a
		// listener.
		if(mPayListener == null){
			offer_alipay.setVisibility(View.GONE);
		}else{
			offer_alipay.setVisibility(View.VISIBLE);	
			desc += "（提示：包月支付后，从即日起在一个月之内可以免费使用所有的资源，同时没有任何广告。）";
			offer_alipay.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					if(mDialog != null){
						mDialog.dismiss();
					}
					if(mPayListener != null){
						mPayListener.openAlipay(activity);
					}
				}
			});
		}
		offer_desc.setText(desc);
		offer_operate.setText("以后再说");	
		offer_operate.setOnClickListener(new DOCancalClickListener());
		
		// The shown dialog is kept in mDialog so that every button handler can dismiss it.
		mDialog = new AlertDialog.Builder(activity).setTitle("友情提示")
		.setView(textEntryView).show();
	}
	

	/**
	 * Only DATOUNIAO opens an offer wall; the other providers do nothing here.
	 */
	public static void showOffers(Activity activity) {
		switch (mQianProvider) {
		case QIAN_PROVIDER_YOUMI:
			break;
		case QIAN_PROVIDER_DATOUNIAO:
			if (mAppConnectInstance == null) break;
			mAppConnectInstance.ShowAdsOffers();
			break;
		case QIAN_PROVIDER_WAPS:
			break;
		case QIAN_PROVIDER_JUZI:
			break;
		case QIAN_PROVIDER_APPJOY:
			break;
		}
	}
	
	public static boolean isPayOpen() {
		// False whenever no config has been set.
		return (mConfig != null && mConfig.getCastSwitch() == ConfigData.CONFIG_SWITCH_ON);
	}
	
	/**
	 * Closes the offer dialog without any other action.
	 */
	static class DOCancalClickListener implements View.OnClickListener{
		public void onClick(View v) {
			if(mDialog != null){
				mDialog.dismiss();
			}
		}
	}
	
	/**
	 * Closes the offer dialog and then opens the provider's offer wall for the stored activity.
	 */
	static class ClickListener implements View.OnClickListener {
		Activity mActivity = null;

		public ClickListener(Activity activity) {
			this.mActivity = activity;
		}

		public void onClick(View v) {
			if(mDialog != null){
				mDialog.dismiss();
			}
			showOffers(mActivity);
		}
	}
}
