/*
 * Checks where WorkBase puts its working folder. With storage mounted the path is
 * <sd>/<name>/files/, where name is the package unless the WORKBASENAME meta-data gives one, and
 * the folder is created. With storage removed, getWorkBasePath falls back to internal files and
 * getSDCardWorkBasePath gives null.
 */
package com.valrorio.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.valrorio.AppTestBase;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class WorkBaseTest extends AppTestBase {

	@Test
	public void pathsFollowTheSdCardAndWorkBaseName() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String sd = Environment.getExternalStorageDirectory().getPath();
		String packagePath = sd + "/com.valrorio.game.romedefence/files/";
		assertEquals(packagePath, WorkBase.getWorkBasePath(mApp));
		assertTrue(new File(packagePath).isDirectory());
		assertEquals(packagePath, WorkBase.getSDCardWorkBasePath(mApp));

		// The new name shows on the very next call, so the earlier name is not kept.
		setMeta("WORKBASENAME", "rome");
		assertEquals(sd + "/rome/files/", WorkBase.getWorkBasePath(mApp));
		assertEquals(sd + "/rome/files/", WorkBase.getSDCardWorkBasePath(mApp));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("/data/data/com.valrorio.game.romedefence/files/", WorkBase.getWorkBasePath(mApp));
		assertNull(WorkBase.getSDCardWorkBasePath(mApp));
	}
}
