package com.quanoto.app.homemanager.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.Constants;

import java.io.File;

import org.apache.http.Header;

/**
 * 下载新版本安装包（进度显示在页面和通知栏），完成后交给系统安装。
 */
public class NotificationUpdateActivity extends BaseActivity {

	private static final int NOTIFICATION_ID = 1;

	private ProgressBar mProgressBar;

	private NotificationManager mNotificationManager;

	private Notification.Builder mBuilder;

	private RemoteViews mRemoteViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);

		mProgressBar = (ProgressBar) findViewById(R.id.progressbar1);
		findViewById(R.id.back_download).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRemoteViews = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
		mBuilder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContent(mRemoteViews)
				.setOngoing(true);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		download(getIntent().getStringExtra("downloadUrl"));
	}

	private void download(String url) {
		File apk = new File(Environment.getExternalStorageDirectory(), "apkdownload" + File.separator
				+ url.substring(url.lastIndexOf("/") + 1));
		apk.getParentFile().mkdirs();

		new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(apk) {

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				int progress = totalSize > 0 ? (int) (bytesWritten * 100 / totalSize) : 0;
				mProgressBar.setProgress(progress);
				mRemoteViews.setProgressBar(R.id.progressbar, 100, progress, false);
				mRemoteViews.setTextViewText(R.id.tv_progress, progress + "%");
				mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				mNotificationManager.cancel(NOTIFICATION_ID);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				startActivity(intent);
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				mNotificationManager.cancel(NOTIFICATION_ID);
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(NotificationUpdateActivity.this);
				finish();
			}
		});
	}
}
