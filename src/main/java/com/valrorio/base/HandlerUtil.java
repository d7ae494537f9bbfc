/*
 * Runs the offer-wall point flow through static state shared by all callers. setContext must come
 * before initOffer, which builds the AppConfig with a receive listener, creates the shared
 * AppConnect and asks for the current balance; openOffer calls initOffer lazily if no instance
 * exists yet. The receive listener and getPoint both hand any non-zero total to the private
 * spendPoint with toGame set, and only that spend's success callback calls
 * SystemCommUtil.addPoint.
 */
package com.valrorio.base;

import android.content.Context;
import android.util.Log;

import com.datouniao.AdPublisher.AppConfig;
import com.datouniao.AdPublisher.AppConnect;
import com.datouniao.AdPublisher.GetAmountNotifier;
import com.datouniao.AdPublisher.ReceiveNotifier;
import com.datouniao.AdPublisher.SpendNotifier;
import com.valrorio.base.paycox.AliyPayUtil;

/**
 * Static bridge to the AdPublisher offer wall: whatever point total it reports is spent on the
 * platform, so its balance goes back to zero, and is moved into the game once that spend succeeds.
 */
public class HandlerUtil {
	public static AppConnect mAppConnectInstance = null;
	/**
	 * Last value reported by whichever platform callback ran most recently: balance, receive or
	 * spend.
	 */
	public static float mHavePoints = 0;
	public static final String DA_APP_ID = "YOUR_DATOUNIAO_APP_ID";
	public static final String DA_APP_KEY = "YOUR_DATOUNIAO_SECRET_KEY";
	private static Context mContext = null;
	public static void setContext(Context context)
	{
		mContext = context;
	}
	
	public static void initOffer()
	{
		// Without a context nothing is built and mAppConnectInstance stays null, so the point and
		// offer calls here do nothing.
		if(mContext != null)
		{
			AppConfig appConfig = new AppConfig();
			appConfig.setAppID(DA_APP_ID);
			appConfig.setSecretKey(DA_APP_KEY);
			appConfig.setCtx(mContext);
			appConfig.setReceiveNotifier(new ReceiveNotifier() {			
				public void GetReceiveResponse(String _currencyName, float receiveAmount, float totalAmount, String serverOrderID) {
					Log.i("SystemCommUtil.initOffer()", "GetReceiveResponse: totalAmount="+totalAmount+",_currencyName="+_currencyName+",receiveAmount="+receiveAmount+",serverOrderID="+serverOrderID);
					mHavePoints = totalAmount;
					// 积分不为0时，从广告平台扣除，扣除成功后转入游戏
					if( mHavePoints>0.00001 || mHavePoints<-0.00001)
					{
						spendPoint(mHavePoints, true);
					}
				}
			});			
			mAppConnectInstance = AppConnect.getInstance(appConfig);
			// Fetches the balance right away so points earned before this run are also moved into
			// the game.
			getPoint();
		}
	}
	public static void openOffer()
	{
		if(mAppConnectInstance == null)
		{
			initOffer();
		}

		if(mAppConnectInstance != null)
		{
			mAppConnectInstance.ShowAdsOffers();
		}
	}

	public static void getPoint() {
		if (mAppConnectInstance != null) {
			mAppConnectInstance.GetAmount(new GetAmountNotifier() {
				public void GetAmountResponse(String _currencyName, float amount) {
					Log.i("SystemCommUtil.getPointsDatouniao.GetAmountResponse()", "datouniao:GetAmountResponse,currency_name=" + _currencyName + ",amount=" + amount);
					mHavePoints = amount;
					if( mHavePoints>0.00001 || mHavePoints<-0.00001)
					{
						spendPoint(mHavePoints, true);
					}
				}
				public void GetAmountResponseFailed(String error) {
					Log.i("SystemCommUtil.getPointsDatouniao.GetAmountResponse()", "GetAmountResponseFailed,error=" + error);
				}
			});
		}
	}

	/**
	 * Public path: debits the platform only and never credits the game.
	 */
	public static void spendPoint(float point) {
		spendPoint(point, false);
	}

	/**
	 * toGame 为 true 时，平台扣除成功后才把扣除的积分转入游戏
	 */
	private static void spendPoint(final float point, final boolean toGame) {
		if (mAppConnectInstance != null) {

			mAppConnectInstance.SpendAmount(point, new SpendNotifier() {
				public void GetSpendResponse(String currency_name, float amount) {
					Log.i("SystemCommUtil.spendPoint().SpendAmount.GetSpendResponse()", "GetSpendResponse,currency_name=" + currency_name+ ",amount=" + amount);
					// Replaces the spent total with the amount the spend response reports.
					mHavePoints = amount;
					if (toGame) {
						// Credits the requested amount, not the response amount, and only after
						// the platform confirmed the debit; a failed spend leaves the points on
						// the platform for the next balance check.
						SystemCommUtil.addPoint(point);
					}
				}

				public void GetSpendResponseFailed(String error) {
					Log.i("SystemCommUtil.spendPoint().SpendAmount.GetSpendResponse()", "GetSpendResponseFailed,error=" + error);
				}
			});
		}
	}

	public static void openAlipay(String orderData)
	{
		if(mContext != null)
		{
			AliyPayUtil.pay(orderData,mContext);
		}
	}  
}
