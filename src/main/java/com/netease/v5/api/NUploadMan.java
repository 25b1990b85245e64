package com.netease.v5.api;

import android.net.Uri;
import android.webkit.WebView;

/**
 * The page's "UploadMan" bridge: uploads a file, by its path or its content Uri, with FileUpload.
 * options is FileUpload's options JSON (headers, and the "finish" url).
 */
public class NUploadMan {
	private DroidGapEx mActivity = null;
	private WebView mWebView = null;
	private FileUpload upload = null;

	public NUploadMan(DroidGapEx activity, WebView webView) {
		mActivity = activity;
		mWebView = webView;
	}

	public void UploadFile(String serverUrl, String callback, String path, String options) {
		start(FileUpload.upFileType_FilePath, serverUrl, callback, path, options);
	}

	public void UploadUri(String serverUrl, String callback, String uri, String options) {
		start(FileUpload.upFileType_Uri, serverUrl, callback, Uri.parse(uri), options);
	}

	public void Stop() {
		if (upload != null) {
			upload.Stop();
		}
	}

	private void start(int type, String serverUrl, String callback, Object file, String options) {
		upload = new FileUpload(mActivity, file.toString(), mWebView);
		upload.execute(type, serverUrl, callback, file, options);
	}
}
