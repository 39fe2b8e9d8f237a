/*
 * Drives DownloadActivity directly with a hand-built intent for an attachment whose name has no
 * extension. A press with no name is refused. Filling in the original name downloads the file once
 * into ctop_donwload, and a second press reports that the file exists.
 */
package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 附件下载:保存到SD卡ctop_donwload/;已存在时提示;文件名为空时提示 */
public class DownloadTest extends OaTestCase {

	@Test
	public void fileWithoutExtensionDownloadsOnceThenExists() throws Exception {
		// Although title is ".end", the asserted file is ctop_donwload/handbook, with no suffix
		// added.
		Intent intent = new Intent().putExtra("adress", "/upload/core/handbook").putExtra("title", ".end")
				.putExtra("showname", "handbook");
		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		EditText name = (EditText) download.findViewById(R.id.form_archive_et);
		download.findViewById(R.id.form_archive_button).performClick();
		// Pressing download before any name is filled gives the enter-a-name toast and starts
		// nothing to wait for.
		assertEquals("请输入文件名", ShadowToast.getTextOfLatestToast());

		download.findViewById(R.id.form_name).performClick();
		assertEquals("handbook", name.getText().toString());
		download.findViewById(R.id.form_archive_button).performClick();
		waitForToast("下载完成");
		File file = new File(Environment.getExternalStorageDirectory(), "ctop_donwload/handbook");
		assertEquals("移动办公使用手册", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// form_archive_tishi is visible once the download has finished.
		assertEquals(View.VISIBLE, download.findViewById(R.id.form_archive_tishi).getVisibility());

		// The file is now on storage, so the same press answers with the already-exists toast.
		download.findViewById(R.id.form_archive_button).performClick();
		waitForToast("文件已存在");
	}
}
