/*
 * Abstract base for a chat screen: it wires the bottom input bar (text box, voice/keyboard switch,
 * and an extras panel with camera and gallery buttons), records voice while the hold-to-talk
 * button is pressed, and passes finished text, voice and images onward. Subclasses set a layout
 * with the referenced view ids, call initInputVoiceArea, and implement send and sendvoice. For
 * voice, onTouch starts AudioRecordMp3 and the chronometer, onScroll switches sendFlag between
 * "FS" (send) and "QX" (cancel), and release stops the recorder. The recorder's onSuccess callback
 * then calls sendvoice only if sendFlag is still "FS". Camera and gallery results go to
 * BusinessManager.sendChatPicByte in onActivityResult.
 */
package com.sdk.im.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sdk.im.R;
import com.sdk.im.cache.lru.ExFileUtil;
import com.sdk.im.views.utils.DisplayUtils;
import com.sdk.im.views.utils.ViewUtil;
import com.sdk.im.voice.AudioItem;
import com.sdk.im.voice.AudioPlayHelper;
import com.sdk.im.voice.AudioRecordMp3;
import com.sdk.im.voice.OnAudioRecorderListener;
import com.dralatro.service.BusinessManager;

import de.greenrobot.event.EventBus;

import java.io.File;

public abstract class BaseChatActivity extends Activity implements
		View.OnTouchListener, GestureDetector.OnGestureListener, OnAudioRecorderListener {

	/**
	 * Static, so one field is shared by every instance of every subclass; it is assigned in
	 * initInputVoiceArea and cleared in onDestroy.
	 */
	public static EditText chat_msg_edit = null;
	private ImageButton chat_btn_carema;
	private ImageButton btn_photos;
	private ImageButton chat_more_btn;
	private Chronometer ct_chat;
	private GestureDetector gd;

	private String resultType;

	/** 图片显示设置 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_hold_place_house_img)
			.showImageForEmptyUri(R.drawable.icon_hold_place_house_img)
			.showImageOnFail(R.drawable.icon_hold_place_house_img)
			.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initializes the global ImageLoader singleton on every create; displayImage relies on
		// this having run first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();
		// 初始化图片异步加载
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops any voice message that is playing once the screen is no longer visible.
		AudioPlayHelper.getInst().stop();
	}

	/**
	 * 显示图片
	 * 
	 * @param url
	 * @param imageView
	 */
	protected void displayImage(String url, final ImageView imageView) {
		// On completion the ImageView is resized to the loaded bitmap through DisplayUtils; the
		// null check skips resizing when no bitmap arrives.
		ImageLoader.getInstance().displayImage(url, imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						if (bitmap != null) {
							DisplayUtils.resizeImageView(
									BaseChatActivity.this, imageView, bitmap);
						}
					}
				});
	}
	/**
	 * Extras panel (chat_bottom_loyout2) toggled by the plus button and hidden when the text box
	 * is clicked; it is assigned near the end of initInputVoiceArea, before any of those clicks
	 * can fire.
	 */
	private LinearLayout mLinearLayout = null;
	// chat_switchvoice_btn切换成chat_sendvoice
	private LinearLayout chat_sendtext = null;
	// chat_switchkeyboard_btn切换成chat_sendtext
	private LinearLayout chat_sendvoice = null;
	// 切换成键盘输入
	private ImageView chat_switchkeyboard_btn = null;
	// 按住开始说话
	private Button chat_sendvoice_btn = null;
	// 显示进度框
	private VoiceProgressDialog progressDialog = null;
	// 语音文件
	private String audioFile = "";
	// 发送文本
	private ImageButton chat_sendbtn = null;

	// 切换成语音
	private ImageView chat_switchvoice_btn = null;

	/**
	 * Must run after the layout is set, because findViewById returns null for ids that are not in
	 * the layout and the following setOnClickListener calls would then throw.
	 */
	public void initInputVoiceArea() {
		chat_sendvoice = (LinearLayout) findViewById(R.id.chat_sendvoice);
		chat_sendtext = (LinearLayout) findViewById(R.id.chat_sendtext);
		chat_sendbtn = (ImageButton) findViewById(R.id.chat_sendbtn);

		chat_switchvoice_btn = (ImageView) findViewById(R.id.chat_switchvoice_btn);
		chat_switchvoice_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 收起键盘
				ViewUtil.hideSoftInputFromWindow(BaseChatActivity.this,
						getWindow().getDecorView());
				chat_sendvoice.setVisibility(View.VISIBLE);
				chat_sendtext.setVisibility(View.GONE);
			}
		});
		// 底部加号按钮弹出
		chat_more_btn = (ImageButton) findViewById(R.id.chat_morebtn);
		chat_more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 收起键盘
				ViewUtil.hideSoftInputFromWindow(BaseChatActivity.this,
						getWindow().getDecorView());
				// 0 is View.VISIBLE, so a visible panel is hidden and an INVISIBLE or GONE panel
				// is shown.
				int vis = mLinearLayout.getVisibility();

				if (vis == 0) {
					mLinearLayout.setVisibility(View.GONE);
				} else {
					mLinearLayout.setVisibility(View.VISIBLE);
				}

			}

		});

		// 拍照
		chat_btn_carema = (ImageButton) findViewById(R.id.chat_btn_carema);
		chat_btn_carema.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});

		// 图片
		btn_photos = (ImageButton) findViewById(R.id.chat_btn_photos);
		btn_photos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The picked image comes back in onActivityResult under SELECT_PICTURE.
				startActivityForResult(intent, SELECT_PICTURE);
			}
		});

		// 切换成键盘
		chat_switchkeyboard_btn = (ImageView) findViewById(R.id.chat_switchkeyboard_btn);
		chat_switchkeyboard_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chat_sendvoice.setVisibility(View.GONE);
				chat_sendtext.setVisibility(View.VISIBLE);
				// chat_msg_edit is assigned later in this method, but this click can only happen
				// after initialization finishes.
				chat_msg_edit.requestFocus();
				ViewUtil.showSoftInputFromWindow(BaseChatActivity.this,
						getWindow().getDecorView());
			}
		});
		ct_chat = (Chronometer) findViewById(R.id.ct_chat);
		ct_chat.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Whole seconds since the base set on ACTION_DOWN, e.g. base 10000 ms and now
				// 71500 ms gives 61; the same field is passed to the recorder on release.
				time = (int) ((SystemClock.elapsedRealtime() - chronometer
						.getBase()) / 1000);
				// At the 60-second cap the display is pinned to "01:00", the user is warned, and
				// both the chronometer and the recorder stop with the measured time.
				if (time >= 60) {
					chronometer.setText("01:00");
					new AlertDialog.Builder(BaseChatActivity.this)
							.setTitle("提示")
							.setMessage("语音时间不能超过60秒的哦")
							.setPositiveButton("确定", null).show();
					chronometer.stop();
					AudioRecordMp3.getInst().stop(time);
				}
			}
		});
		// 发送文本按钮
		chat_sendbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input is blocked, but the untrimmed text is sent, so "  hi "
				// goes out as "  hi ".
				if (!TextUtils.isEmpty(chat_msg_edit.getText().toString()
						.trim())) {
					send(chat_msg_edit.getText().toString());
				}
			}
		});
		// 文本编辑框
		chat_msg_edit = (EditText) findViewById(R.id.chat_msg_edit);
		chat_msg_edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Returning false lets the EditText handle the touch itself, so focus and the
				// click listener below still work.
				return false;
			}
		});
		chat_msg_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示软键盘
				ViewUtil.showSoftInputFromWindow(BaseChatActivity.this,
						getWindow().getDecorView());
				// Hides the extras panel so it and the soft keyboard are not shown together.
				mLinearLayout.setVisibility(View.GONE);
			}
		});

		mLinearLayout = (LinearLayout) findViewById(R.id.chat_bottom_loyout2);
		chat_sendvoice_btn = (Button) findViewById(R.id.chat_sendvoice_btn);
		// All touches on the hold-to-talk button are routed to this activity's onTouch.
		chat_sendvoice_btn.setOnTouchListener(this);
		gd = new GestureDetector(this, this);
		// With long-press enabled, GestureDetector stops reporting moves once a long press fires;
		// turning it off keeps onScroll reporting the slide-to-cancel gesture during a long hold.
		gd.setIsLongpressEnabled(false);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);

		// The identity check clears the shared static only when it still points at this activity's
		// view, so a newer chat screen's field survives.
		if (chat_msg_edit != null && chat_msg_edit.getContext() == this) {
			chat_msg_edit = null;
		}

		// Dismisses an open dialog so it does not outlive the activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 开始一个进度框
	 * 
	 * @return void
	 */
	private void startProgressDialog(int drawableId) {
		// An existing dialog is reused with whatever background it last had; stopProgressDialog
		// sets the field to null, so each press normally builds a fresh one.
		if (progressDialog == null) {
			progressDialog = VoiceProgressDialog.createDialog(this);
			progressDialog.setBackground(drawableId);
		}
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 关闭进度框
	 * 
	 * @return void
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// e1 is the press event and e2 the current one; sliding more than 100 px upward switches
		// to cancel, e.g. pressed at y=800 and now at y=650 gives 150. Sliding back under the
		// threshold restores "FS".
		if (e1.getY() - e2.getY() > 100) {
			progressDialog.setBackground(R.drawable.progress_round_cancel);
			progressDialog.setCancelable(false);
			chat_sendvoice_btn.setText(R.string.cancelsending);
			sendFlag = "QX";
		} else {
			progressDialog.setBackground(R.drawable.progress_round);
			progressDialog.setCancelable(false);
			chat_sendvoice_btn.setText(R.string.release_end);
			sendFlag = "FS";
		}

		return false;
	}

	@Override
	protected void onPause() {
		chat_sendvoice_btn.setText(R.string.press_speak);
		chat_sendvoice_btn.setBackgroundResource(R.drawable.chat_sendvoice_btn);
		stopProgressDialog();
		// Marking the recording as cancelled means a later onSuccess will not send it.
		sendFlag = "QX";
		super.onPause();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	private long mExitTime;
	private String sendFlag;

	private int time;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Singleton recorder; start(this) registers this activity as the listener that receives
		// onSuccess and onDecibelsChange.
		AudioRecordMp3 arw = AudioRecordMp3.getInst();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			AudioPlayHelper.getInst().stop();
			System.out.println("down");
			arw.start(this);
			// Press time, used on release for the one-second minimum.
			mExitTime = System.currentTimeMillis();

			ct_chat.setBase(SystemClock.elapsedRealtime());
			ct_chat.start();
			// "FS" means send and "QX" means cancel; onScroll, onSuccess and onDecibelsChange all
			// read or change it.
			sendFlag = "FS";

			chat_sendvoice_btn.setText(R.string.release_send);
			chat_sendvoice_btn
					.setBackgroundResource(R.drawable.chat_sendvoice_btn_selected);
			startProgressDialog(R.drawable.progress_round);
			break;
		case MotionEvent.ACTION_UP:
			progressDialog.setBackground(R.drawable.progress_round);
			System.out.println("up");
			chat_sendvoice_btn.setText(R.string.press_speak);
			chat_sendvoice_btn.setBackgroundResource(R.drawable.chat_sendvoice_btn);
			stopProgressDialog();
			// A release less than 1000 ms after the press, when not already cancelled, counts as
			// too short. A 600 ms hold is discarded through the "QX" flag, and the button stays
			// disabled until the dialog is confirmed. A 1500 ms hold takes the else branch.
			if (!sendFlag.equals("QX")
					&& (System.currentTimeMillis() - mExitTime) < 1000) {
				sendFlag = "QX";
				chat_sendvoice_btn.setEnabled(false);
				ct_chat.stop();
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						BaseChatActivity.this);
				dialog.setCancelable(false);
				dialog.setTitle("提示").setMessage("语音时间太短")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								chat_sendvoice_btn.setEnabled(true);
							}
						}).show();

				arw.stop(time);
			} else {
				// Covers long enough holds and holds already cancelled by sliding up; whether
				// anything is sent is decided later in onSuccess from sendFlag.
				Log.w("1111", "time:" + time);
				arw.stop(time);
				ct_chat.stop();
			}
			break;
		// A cancelled gesture is treated as a cancelled recording, but only while the dialog still
		// exists.
		case MotionEvent.ACTION_CANCEL:
			if (progressDialog != null) {
				sendFlag = "QX";
				chat_sendvoice_btn.setText(R.string.press_speak);
				chat_sendvoice_btn.setBackgroundResource(R.drawable.chat_sendvoice_btn);
				stopProgressDialog();
				ct_chat.stop();
				arw.stop(time);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int i = 0;
			i++;
			System.out.println("move" + i);
			break;
		}
		// Every event also goes to the detector so onScroll sees moves; because onDown returns
		// false, the Button's own handling consumes the press, and further move and up events keep
		// arriving here.
		return gd.onTouchEvent(event); // 让GestureDetector响应onTouch()的Event
	}

	private AudioItem audioItem;

	@Override
	public void onSuccess(AudioItem audioItem) {

		// A recording of zero length is ignored; otherwise it is kept and sent only if the flag is
		// still "FS" when the recorder reports.
		if (audioItem != null && audioItem.time != 0) {
			this.audioItem = audioItem;
			if ("FS".equals(sendFlag)) {
				sendvoice(audioItem);
			}
		}
	}

	@Override
	public void onMessgae(int time) {

	}

	@Override
	public void onDecibelsChange(final double level) {
		// Posts to the main looper so the dialog is changed on the UI thread, whatever thread the
		// recorder calls from.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!"QX".equals(sendFlag)) {// 不等于取消
					if (progressDialog != null) {
						// Level bands: 80 and above shows the full image, 70 to 80 shows 75, 60 to
						// 70 shows 50, 50 to 60 shows 25, and below 50 shows the base image; a
						// level of 65 selects progress_round_50.
						if (level >= 80) {
							progressDialog
									.setBackground(R.drawable.progress_round_100);

						} else {
							if (level >= 70 && level < 80) {
								progressDialog
										.setBackground(R.drawable.progress_round_75);
							} else {
								if (level >= 60 && level < 70) {
									progressDialog
											.setBackground(R.drawable.progress_round_50);
								} else {
									if (level >= 50 && level < 60) {
										progressDialog
												.setBackground(R.drawable.progress_round_25);
									} else {
										if (level < 50) {
											progressDialog
													.setBackground(R.drawable.progress_round);
										}
									}
								}
							}
						}
					}
				}
			}
		});


	}

	/**
	 * 图片选择上传
	 */

	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Request codes 0 and 1, matched against requestCode in onActivityResult.
	 */
	private static final int SELECT_PICTURE = TAKE_PICTURE + 1;
	private String cameraDir = "/DCIM/";
	private long lastClickTime = 0;
	private File takePhotoFile = null;

	public void takePhoto() {
		// 如果有SD卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 跳往拍照的Activity
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The target file is remembered because the camera writes to EXTRA_OUTPUT, and the
			// result branch sends this file instead of reading the returned intent.
			takePhotoFile = ExFileUtil.getFile("jpg");
			Uri imageUri = Uri.fromFile(takePhotoFile);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			openCameraIntent.putExtra(
					MediaStore.EXTRA_VIDEO_QUALITY,
					0);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从相册选择图片
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK
				&& data != null) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Asks the media provider for the file path column; a null cursor falls back to the
			// Uri's own path as the file.
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor == null) {
				BusinessManager.getInst().sendChatPicByte(
						new File(selectedImage.getPath()),
						1);
			} else {
				String picturePath = null;
				try {
					// An empty cursor or a missing column leaves picturePath null, so nothing is
					// sent; the finally block closes the cursor on every path.
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (columnIndex >= 0) {
							picturePath = cursor.getString(columnIndex);
						}
					}
				} finally {
					cursor.close();
				}
				if (picturePath != null) {
					BusinessManager.getInst().sendChatPicByte(new File(picturePath),
							1);
				}
			}
		} else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			// 拍照成功
			if (takePhotoFile != null) {
				BusinessManager.getInst().sendChatPicByte(
						new File(takePhotoFile.getPath()), 1);
			}
		}
	}

	/**
	 * 发送文本
	 * 
	 * @param content
	 */
	public abstract void send(String content);

	/**
	 * 发送语音
	 * 
	 * @param audioItem
	 */
	public abstract void sendvoice(AudioItem audioItem);

	/**
	 * Public request codes 0x100, 0x101 and 0x102 for subclasses; they differ from the 0 and 1
	 * handled here.
	 */
	public static final int INTENT_REQUEST_SELECT_FILE = 0x100;
	public static final int INTENT_REQUEST_SELECT_CAMERA = INTENT_REQUEST_SELECT_FILE + 0x1;
	public static final int INTENT_REQUEST_SELECT_PHONE = INTENT_REQUEST_SELECT_FILE + 0x2;
}
