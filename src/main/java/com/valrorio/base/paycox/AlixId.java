/*
 * Message codes that tell the payment handler which kind of result a message carries.
 */
package com.valrorio.base.paycox;

public final class AlixId {
	
	public static final int BASE_ID = 0;
	
	
	public static final int RQF_PAY = BASE_ID+1;
	public static final int RQF_INSTALL_CHECK = BASE_ID+2;
	
	
}
