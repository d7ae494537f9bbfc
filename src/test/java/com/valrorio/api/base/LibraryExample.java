package com.valrorio.api.base;

import android.app.Activity;

import com.valrorio.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 库的示例：宿主 Activity 从服务器的替身载入配置交给 AdUtil，启动积分墙，再问几个内容能否打开。
 * 运行：mvn -q test -Dtest=LibraryExample
 */
public class LibraryExample extends AppTestBase {

	@Test
	public void run() throws Exception {
		serve("clientAd/getConfig", "{\"app_id\":1001,\"type\":2,\"switch_of_qian\":2,\"extension1\":1,\"extension2\":2,\"extension3\":1}");
		Activity host = Robolectric.setupActivity(Activity.class);
		// AdConfig loads in a background task, so awaitBackground has to finish before initAdQian
		// reads the config.
		new AdConfig(host, config -> AdUtil.setConfigData(config));
		awaitBackground();
		AdUtil.initAdQian(host, AdUtil.QIAN_PROVIDER_DATOUNIAO, "example", "secret");
		System.out.println("isOfferOn = " + AdUtil.isOfferOn(host));
		for (String id : new String[] { "chapter1", "chapter2", "chapter3" }) {
			// The codes follow AdUtilTest: 2 for free, 1 for paid with points, 0 for too few
			// points, 4 when the wall is off.
			System.out.println(id + ": isDirectOpen3 = " + AdUtil.isDirectOpen3(host, id, -1, -1));
		}
	}
}
