/*
 * Static helpers for attachments on external storage. sdcardExists reports whether storage is
 * mounted. downFile copies a URL's HTTP body into a file under the storage root and reports the
 * outcome as an int code. openFile builds a VIEW intent whose MIME type is chosen from the path's
 * extension. The helpers share no state.
 */
package peb.net.ctop.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*附件下载到SD卡与打开文件*/
public class DownloadFile {

	/**
	 * SD卡是否存在
	 */
	public static boolean sdcardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 下载文件到SD卡的dir目录下
	 * @return -1:下载出错 0:下载成功 1:文件已存在
	 */
	public static int downFile(String url, String dir, String fileName) {
		// dir and fileName are joined as given, so dir needs its own trailing separator; e.g.
		// "ctop_donwload/" + "plan.txt" gives <root>/ctop_donwload/plan.txt. An existing file
		// returns 1 before any network call.
		File file = new File(Environment.getExternalStorageDirectory(), dir + fileName);
		if (file.exists()) {
			return 1;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 returns -1 before the output file is opened, so no empty
			// file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			// Creates missing parent directories so the FileOutputStream below can open the file.
			file.getParentFile().mkdirs();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4096-byte chunks until read returns -1 at end of stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e1) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			// Any failure, such as a malformed URL or a broken stream, deletes the partly written
			// file, so a later call does not return 1 for a truncated download.
			file.delete();
			return -1;
		}
	}

	/**
	 * 按文件类型打开文件
	 */
	public static Intent openFile(String path) {
		String name = path.toLowerCase();
		String type = "*/*";
		if (name.endsWith(".doc") || name.endsWith(".docx")) {
			type = "application/msword";
		} else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
			type = "application/vnd.ms-excel";
		} else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
			type = "application/vnd.ms-powerpoint";
		} else if (name.endsWith(".pdf")) {
			type = "application/pdf";
		} else if (name.endsWith(".txt")) {
			type = "text/plain";
		} else if (name.endsWith(".htm") || name.endsWith(".html")) {
			type = "text/html";
		} else if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".gif")) {
			type = "image/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		return intent;
	}
}
