/*
 * Tests Converter, which parses JSON reply strings into data objects; for login and config replies
 * it also stores what it parsed through BaseDao. Every converter returns null when the reply is
 * null, empty or not a JSON object. Integral details keep only the entries that are objects.
 * Consume data holds an integral object only when the reply has user_integral.
 */
package com.valrorio.app.base.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valrorio.AppTestBase;
import com.valrorio.api.base.data.ConfigData;
import com.valrorio.api.base.data.MessageData;
import com.valrorio.api.base.data.UpdateData;
import com.valrorio.api.base.data.UserData;
import com.valrorio.api.base.data.UserIntegralConsumeData;
import com.valrorio.api.base.data.UserIntegralData;
import com.valrorio.app.base.dao.BaseDao;

import org.junit.Test;

public class ConverterTest extends AppTestBase {
	/**
	 * The detail array mixes two objects with the number 5; getUserIntegralData skips the number,
	 * so two details remain.
	 */
	private static final String INTEGRAL = "{\"id\":4,\"integral\":120,\"imei\":\"86\","
			+ "\"integral_detail\":[{\"id\":1,\"integral\":20,\"provdesc\":\"offer\"},5,{\"id\":2,\"integral\":100}]}";

	@Test
	public void updateData() {
		UpdateData update = Converter.getUpdateDataJSON("{\"flag\":1,\"desc\":\"新版本\",\"size\":2048,"
				+ "\"url\":\"http://host/a.apk\",\"version_code\":3,\"version_name\":\"1.3\",\"app_name\":\"rome\"}");
		assertEquals(1, update.getFlag());
		assertEquals("新版本", update.getDesc());
		assertEquals(2048, update.getSize());
		assertEquals("http://host/a.apk", update.getUrl());
		assertEquals(3, update.getVersionCode());
		assertEquals("1.3", update.getVersionName());
		assertEquals("rome", update.getAppName());
	}

	@Test
	public void loginDataStoresEveryAppAndNeedsAUser() {
		String apps = "\"apps\":[{\"id\":7,\"name\":\"seven\",\"pkg\":\"p7\",\"icon\":\"i7\",\"desc\":\"d7\"}]";
		UserData user = Converter.getLoginDataJSON(mApp, "{\"user\":{\"user_id\":3,\"account\":\"ann\",\"password\":\"pw\"}," + apps + "}");
		assertEquals(3, user.getId());
		assertEquals("ann", user.getAccount());
		assertEquals("pw", user.getPassword());
		// The listed app is stored even though the reply is parsed for the user. findApp(1001)
		// returns a stored app other than 1001, here app 7 with package p7.
		assertEquals("p7", new BaseDao(mApp).findApp(1001).getPkg());

		// Without a user object the result is null, yet the apps list is still stored: app 8 is
		// then what findApp(7) returns.
		assertNull(Converter.getLoginDataJSON(mApp, "{\"user_id\":3,\"apps\":[{\"id\":8,\"name\":\"eight\"}]}"));
		assertEquals("eight", new BaseDao(mApp).findApp(7).getName());
	}

	@Test
	public void configDataIsStoredThenReturned() {
		// Parsing also stores the row, which findConfig finds again by app_id 1001 and type "2",
		// passed as a string.
		ConfigData config = Converter.getConfigData(mApp, "{\"app_id\":1001,\"type\":2,\"switch_of_banner\":2,"
				+ "\"switch_of_qian\":1,\"switch_of_cast\":2,\"extension3\":6,\"extension_str1\":\"s\"}");
		assertEquals(2, config.getBannerSwitch());
		ConfigData stored = new BaseDao(mApp).findConfig(1001, "2");
		assertEquals(2, stored.getBannerSwitch());
		assertEquals(1, stored.getQianSwitch());
		assertEquals(2, stored.getCastSwitch());
		assertEquals(6, stored.getExtension3());
		assertEquals("s", stored.getExtensionStr1());
	}

	@Test
	public void messageData() {
		MessageData message = Converter.getMessageData("{\"id\":9,\"title\":\"t\",\"efect_date\":\"2012-01-01\"}");
		assertEquals(9, message.getId());
		assertEquals("t", message.getTitle());
		assertEquals("2012-01-01", message.getEfectDate());
	}

	@Test
	public void userIntegralSkipsDetailsThatAreNotObjects() {
		UserIntegralData integral = Converter.getUserIntegralData(INTEGRAL);
		assertEquals(120, integral.getIntegral());
		assertEquals(2, integral.getDetails().size());
		assertEquals("offer", integral.getDetails().get(0).getProvidesc());
		assertEquals(100, integral.getDetails().get(1).getIntegral());
		// A reply without integral_detail gives an empty list, not null.
		integral = Converter.getUserIntegralData("{\"integral\":5}");
		assertEquals(5, integral.getIntegral());
		assertEquals(0, integral.getDetails().size());
	}

	@Test
	public void consumeDataHasDataOnlyWithUserIntegral() {
		UserIntegralConsumeData consume = Converter.getUserIntegralConsumeData("{\"state\":1,\"message\":\"ok\",\"user_integral\":" + INTEGRAL + "}");
		assertEquals(1, consume.getState());
		assertEquals("ok", consume.getMessage());
		assertEquals(2, consume.getData().getDetails().size());
		// A reply without user_integral still gives a consume object; only its data is null.
		assertNull(Converter.getUserIntegralConsumeData("{\"state\":2}").getData());
		consume = Converter.getUserIntegralConsumeData("{\"state\":1,\"user_integral\":{\"integral\":5}}");
		assertEquals(5, consume.getData().getIntegral());
	}

	@Test
	public void nothingComesFromNoJsonObject() {
		// null, an empty string and a JSON array each give null from every converter.
		for (String reply : new String[] { null, "", "[1]" }) {
			assertNull(Converter.getUpdateDataJSON(reply));
			assertNull(Converter.getLoginDataJSON(mApp, reply));
			assertNull(Converter.getConfigData(mApp, reply));
			assertNull(Converter.getMessageData(reply));
			assertNull(Converter.getUserIntegralData(reply));
			assertNull(Converter.getUserIntegralConsumeData(reply));
		}
	}
}
