/*
 * Checks the share button on the official-account screen under native graphics. Tapping it writes
 * the poster to a folder on external storage, then tries to open WeChat, and the toasts report
 * each outcome.
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.velnelin.msfpos.R;

/** Native graphics, so that the poster's drawing cache and the gallery's decoder are real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GongZhongHaoActivityTest {
	@Test
	public void officialAccountSavesThePosterAndTellsWeChatIsMissing() throws Exception {
		GongZhongHaoActivity gzh = Robolectric.buildActivity(GongZhongHaoActivity.class).setup().get();
		// With checkActivities(true), starting an intent that no installed activity resolves
		// throws, as on a device. That path leads to the WeChat-missing toast.
		shadowOf(gzh.getApplication()).checkActivities(true);
		click(gzh, R.id.img_fenxiang);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "相机").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		assertEquals("您的手机未安装微信，请安装……", lastToast());
	}

	@Test
	public void aPosterThatCannotBeWrittenIsNotCalledSaved() throws Exception {
		GongZhongHaoActivity gzh = Robolectric.buildActivity(GongZhongHaoActivity.class).setup().get();
		// delete succeeds only on an empty directory, and afterwards the poster has no folder to
		// go into.
		assertTrue(Environment.getExternalStorageDirectory().delete()); // no external storage
		click(gzh, R.id.img_fenxiang);
		assertTrue(ShadowToast.showedToast("图片保存失败"));
		assertFalse(ShadowToast.showedToast("图片已保存相册"));
	}
}
