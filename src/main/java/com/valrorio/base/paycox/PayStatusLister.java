package com.valrorio.base.paycox;

/**
 * 支付状态处理监听
 */
public interface PayStatusLister {
	
	/**
	 * 支付状态回调函数
	 * @param ok true 成功  false 失败
	 */
	public  void payStatus(Boolean ok);
	
	/**
	 * 支付结果回调函数
	 * @param status
	 * @param resultCode
	 */
	public void payResult(String status,String resultCode);
}
