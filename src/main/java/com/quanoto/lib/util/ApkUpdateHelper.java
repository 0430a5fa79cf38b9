/*
 * Checks for and installs a newer APK. A caller posts a Message whose obj holds JSON with the
 * server's version name and change notes. The Handler parses it on the thread it was created on
 * and shows an update dialog. Confirming the update starts a background Runnable that streams the
 * file at mApkURL into an apkdownload folder on external storage, advancing a progress dialog, and
 * then posts a status code back through the same Handler. The handler turns that code into a toast
 * and, on success, opens the saved file with a view intent whose type comes from the file
 * extension. The version fields, the download path and the isDownLoad flag are shared between the
 * UI thread and the download thread.
 */
package com.quanoto.lib.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.lib.jinmanager.R;
import com.quanoto.lib.view.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取最新版本号和软件更新
 * 
 */
public class ApkUpdateHelper {

	/**
	 *  与服务器绑定版本   表明是否更新
	 */
	private String mVersionName = "1.0";

	/**
	 * Message code that triggers parsing and the update dialog; download results use -1, 0 and 1,
	 * so this code must differ from those.
	 */
	private final int DO_UPDATE = 100;
	
	private String mVersionContent;

	/**
	 * Cleared by the progress dialog's cancel button; the download thread checks it after
	 * finishing and posts nothing when it is false, so no toast or install follows a cancel.
	 */
	private boolean isDownLoad = true;

	/**
	 * Cached package-manager values; a failed lookup leaves the previous value in place.
	 */
	private int mLocalVersionCode = 0;
	private String mLocalVersionName;

	private static String mApkURL; //================具体的apk下载地址
	/**
	 * Full local path of the download, set by netConnect once the connection opens and read later
	 * for installing or for deleting on cancel.
	 */
	private String mApkDownload;

	private MyThread mThread; //===========下载的线程实现类
	private static Thread mDownloadThread; //=========执行下载线程
	
	private ProgressDialog mProDia; //========进度条

	private Context mContext; //=============activity

	private Handler mHandler;
	
	private MyDialog myDialog;

	public ApkUpdateHelper(Context context) {
		mContext = context;
		// Created on the calling thread, so the constructor must run on a thread with a Looper;
		// every message, including results from the download thread, is handled there.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				handleMessageImpl(msg);
			}
			
		}; //消息处理
	}
	
	/**
	 * 发送更新版本信息
	 * @param msg
	 */
	public void sendUpdateVersion(Message msg){
		// Overwrites any what the caller set, so the message always takes the update-dialog
		// branch; msg.obj must be a JSON string.
		msg.what = DO_UPDATE;
		mHandler.sendMessage(msg);
	}
	
	/**
	 *  handler消息机制
	 * @param msg
	 */
	public void handleMessageImpl(Message msg){
		switch (msg.what) {
		case DO_UPDATE :
			JSONObject obj;
			try {
				// Both keys are required; a missing key or malformed JSON throws, and the break in
				// the catch skips the dialog entirely.
				obj = new JSONObject(msg.obj.toString());
				mVersionName = obj.getString("apkVersionName");
				mVersionContent = obj.getString("apkVersionContent");
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
			showDialg(mApkURL);
			break;
		case -1:
			Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
			break;
		// Code 0 means the download finished; the saved file is handed to whichever app handles
		// its MIME type, which for an apk is the package installer.
		case 0:
			Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();  
	        // Needed because mContext may not be an Activity, and starting an activity from
	        // another context requires a new task.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//重要!  
	        intent.setAction(android.content.Intent.ACTION_VIEW);  
	        File file = new File(mApkDownload);
	        String type = getMIMEType(file);
	        intent.setDataAndType(android.net.Uri.fromFile(file),  
	               type);  
	        mContext.startActivity(intent);
			break;
		case 1:
			Toast.makeText(mContext, "没有找到sdcard", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 *  自定义对话框更新
	 * @param url
	 */
	private void showDialg(String url) {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_version_update, null);
		
		TextView context = (TextView) view
				.findViewById(R.id.exit_context);
		context.setText("版本更新");
		
		TextView version = (TextView) view
				.findViewById(R.id.version_num);
		String versionTxt = mVersionName + "版本上线:";
		version.setText(versionTxt);
		
		ListView list = (ListView) view.findViewById(R.id.update_content);
		
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();  
		
		//更新内容以分号分隔，每条一行
        String[] contentList = mVersionContent.split(";");
        // One row per entry, for example "Fix login;New theme" gives two rows, and the adapter
        // binds each map's text key to content_title; split drops trailing empty entries.
        for (int i = 0; i < contentList.length; i++) {
        	
        	HashMap<String, String> map = new HashMap<String, String>();    
	        map.put("text", contentList[i]);    
	        
	        listItem.add(map);
        }
        
        SimpleAdapter listItemAdapter = new SimpleAdapter(mContext,listItem,
        		R.layout.item_version_content,  
	           new String[] {"text"},  
	           new int[] {R.id.content_title}  
       );  
       
        list.setAdapter(listItemAdapter);

		Button mPositiveBtn = (Button) view
				.findViewById(R.id.positive_btn);
		Button mNegativeBtn = (Button) view
				.findViewById(R.id.negative_btn);

		mPositiveBtn.setText("以后再说".toString());
		mNegativeBtn.setText("马上更新".toString());

		myDialog = new MyDialog(mContext, view);
		// Returns false so the default back handling still runs; nulling myDialog makes later key
		// events skip the dismiss.
		myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	            if(keyCode == KeyEvent.KEYCODE_BACK){
	            	if(myDialog != null){
	            		myDialog.dismiss();
	                	myDialog = null;
	            	}
	            }
				return false;
			}
		});
		
		// The button labelled for an immediate update closes the dialog and starts the download.
		mNegativeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.cancel();
				// Reset so that an earlier cancel does not suppress this download's result.
				isDownLoad = true;
	
				mProDia = new ProgressDialog(mContext);
				mProDia.setTitle("下载中");
				mProDia.setMessage("请耐心等待...");
				mProDia.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProDia.setMax(100);
				mProDia.setProgress(0);
	
				mProDia.setButton("取消", new DialogInterface.OnClickListener() {
	
					public void onClick(DialogInterface dialog, int which) {
						// mApkDownload is still null if the thread has not opened the connection
						// yet; cancelling does not stop the thread, it only suppresses the result
						// message.
						if (null != mApkDownload){
							new File(mApkDownload).delete();
						}
	
						if (mProDia.isShowing()) {
							mProDia.cancel();
						}
						isDownLoad = false;
					}
	
				});
				mProDia.setCanceledOnTouchOutside(false);
				mProDia.onStart();
	
				mThread = new MyThread();
				mDownloadThread = new Thread(mThread);
				// netConnect calls cancel and setProgress on mProDia from this background thread.
				mDownloadThread.start();
				mProDia.show();
			}
		});
	
		mPositiveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		myDialog.show();

	}

	/**
	 * 获取当前版本号
	 * 
	 * @return
	 */
	public int getLocalVersion() {
		// 获取packagemanager的实例
		PackageInfo pInfo;
		try {
			pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
					0);
			mLocalVersionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns 0, or the last cached code, when the package lookup fails.
		return mLocalVersionCode;
	}

	/**
	 * 获取当前的版本号名称
	 * 
	 * @return
	 */
	public String getLocalVersionName() {
		PackageInfo pInfo;
		try {
			pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
					0);
			mLocalVersionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mLocalVersionName;
	}

	/**
	 * 线程体
	 * 
	 */
	class MyThread implements Runnable {

		public void run() {
			int f = netConnect(mApkURL);
			if (f == -1) {
				mProDia.cancel();
			}
			// The code is posted only if the user did not cancel, and it is handled on the
			// Handler's thread.
			if (isDownLoad) {
				Message msg = new Message();
				msg.what = f;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 下载apk文件到sdcard
	 * 
	 * @param strUrl
	 * @return 0 下载完成，1 没有sdcard，-1 下载失败
	 */
	private int netConnect(String strUrl) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		// 当前指定的状态是可读可写
		String status = Environment.getExternalStorageState();
		// Without mounted external storage nothing is written and code 1 is returned.
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			mProDia.cancel();
			return 1; // 什么都不干
		} else {
			try {
				URL myURL = new URL(mApkURL);
	
				URLConnection conn = myURL.openConnection();
				conn.connect();
				inputStream = conn.getInputStream();
	
				int serverLength = conn.getContentLength();
				// The file name is the URL text after the last slash, so a URL ending in
				// /files/v2.apk is saved as apkdownload/v2.apk under the external storage root.
				mApkDownload = Environment.getExternalStorageDirectory().toString() + File.separator
						+ "apkdownload" + File.separator
						+ mApkURL.substring(mApkURL.lastIndexOf("/") + 1, mApkURL.length());
	
				File file = new File(mApkDownload);
	
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
	
				// Removed first because the stream below opens in append mode, which would
				// otherwise keep old bytes ahead of the new data.
				if (file.exists()) {
					file.delete();
				}
	
				File file2 = new File(mApkDownload);
				outputStream = new FileOutputStream(file2, true);
				byte[] buffer = new byte[1023];
				int numread;
				int count = 0;
				while ((numread = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, numread);
					// Progress is the on-disk size over the server length, for example 512000 of
					// 2048000 bytes gives 25; an unknown length of -1 yields a negative value,
					// which is not applied.
					count = (int) (((double) (new File(mApkDownload)).length() / serverLength) * 100);
					if (null != mProDia && count > 0) {
						mProDia.setProgress(count); // 设置进度条的进度 >0
					}
				}
	
				mProDia.cancel();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return -1;
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			} finally {
				
				// Both streams are closed on success and on failure; close errors are only logged.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return 0;
		}
	}

	/**
	 * 获取文件的MIME类型
	 * 
	 * @param f
	 * @return
	 */
	 private String getMIMEType(File f) 
	    { 
	        String type=""; 
	        String fName=f.getName(); 
	        /* 取得扩展名 */ 
	        String end=fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase();  
	       
	        /* 依扩展名的类型决定MimeType */ 
	        if(end.equals("m4a")||end.equals("mp3")||end.equals("mid")
	        		||end.equals("xmf")||end.equals("ogg")||end.equals("wav"))
	        { 
	            type = "audio"; 
	        } 
	        else if(end.equals("3gp")||end.equals("mp4")) 
	        { 
	            type = "video"; 
	        } 
	        else if(end.equals("jpg")||end.equals("gif")||end.equals("png")
	        		||end.equals("jpeg")||end.equals("bmp")) 
	        {  
	            type = "image"; 
	        } 
	        else if(end.equals("apk")) 
	        {  
	            type = "application/vnd.android.package-archive"; 
	        } 
	        else 
	        { 
	            type="*";     
	        } 
	        //如果无法直接打开，就跳出软件列表给用户选择  
	       if(end.equals("apk")) {  
	        }  
	        else{  
	            // Only apk has a complete type at this point; every other branch set just the
	            // major part.
	            type += "/*";    
	        }
	        return type; 
	    } 
}
