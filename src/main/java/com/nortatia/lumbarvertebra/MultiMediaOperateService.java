/*
 * Uploads a batch of local images to cloud storage from a service that can be raised to the
 * foreground. An upload event from the EventBus resets the per-batch lists and counters and asks
 * the signing endpoint for one upload signature per media item. Each file then goes with its
 * signature to upLoadPicture, which compresses and posts it on a five-thread pool. Each successful
 * upload fills one slot of an index-ordered URL list, and when the success count reaches the batch
 * size a single success event is posted; a failure instead cancels all requests tagged with this
 * service and posts a failure event. Each callback captures the batch counter, so results from an
 * older batch are dropped once a newer event has arrived.
 */
package com.nortatia.lumbarvertebra;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.event.UpdateRecoveryFeedbackOrDynamic;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.UpYun;
import com.nortatia.lumbarvertebra.javabean.eventbean.BaseMultiMediaOperateBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ImageSignBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForGetSign;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//发布服务 动作 图片 文章 等
public class MultiMediaOperateService extends Service {

	public static final String MULTI_MEDIA_OPERATE = "multi_media_operate";
	/**
	 * Filled from the signing response; entry i is the signature for media item i, and the two
	 * lists must have equal length.
	 */
	List<ImageSignBean> imageSignBeanList;  //云上签名url组成的有序队列
	private boolean isFromPostDynamic;			//是否来自发布动态

	private ArrayList<MediaPack> mMediaPackList;

	/**
	 * Gets the media item of each upload that failed. It is cleared at the start of each batch.
	 */
	private ArrayList<MediaPack> mPostFailedList;					//多媒体上传失败的

	/**
	 * Holds one slot per media item, filled with "" first. Each slot is replaced by the item's
	 * image URL when its upload succeeds, so the order matches the media list and not the order in
	 * which uploads finish.
	 */
	private ArrayList<String> mHasUpLoadList;				//上传成功的图片URL，按上传顺序排列

	/**
	 * Stays -1 until signatures arrive. It is then set to 0 and counts successful uploads, and it
	 * is compared with mWillUploadSize to detect the end of the batch.
	 */
	private int mCurrentPosition = -1;

	private int mWillUploadSize = -1;

	/**
	 * Incremented once per received event. Callbacks compare it with the value they captured and
	 * return early if a newer batch has started.
	 */
	private int mBatchId = 0;

	private static final String CHANNEL_ID = "multimedia-ForegroundServiceChannel";

	private ExecutorService mExecutorService;

	/**
	 * Static, so it is shared by every instance of the service. It is set only by
	 * beginForegroundService and endForegroundService and read through isServiceForeground.
	 */
	private static boolean isInForeground = false;

	private void createNotificationChannel() {
		// Channels exist only from API 26. Calling this again with the same ID does not reset an
		// importance the user has changed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel serviceChannel = new NotificationChannel(
					CHANNEL_ID,
					"多媒体资源发布前台服务通知",
					NotificationManager.IMPORTANCE_DEFAULT
			);

			NotificationManager manager = getSystemService(NotificationManager.class);
			if (manager != null) {
				manager.createNotificationChannel(serviceChannel);
			}
		}
	}

	private void beginForegroundService() {
		createNotificationChannel();

		Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setContentTitle("伸腰多媒体前台服务")
				.setContentText("资源发布成功后自动退出此前台服务【伸腰是您腰颈椎止痛和运动康复的居家伴侣】")
				.setSmallIcon(R.drawable.ic_launcher)
				.build();

		// The notification ID passed to startForeground must be non-zero; 1 is reused, so a second
		// start replaces the same notification.
		startForeground(1, notification);
		isInForeground = true;
	}

	private void endForegroundService() {
		// Removes the notification and then stops the service itself, so this call ends the whole
		// service and not just its foreground state.
		stopForeground(true);
		stopSelf();
		isInForeground = false;
	}

	public static boolean isServiceForeground() {
		return isInForeground;
	}


	//在当前前台 Activity 上提示用户，按用户选择启动前台服务
	protected void showDialogAndBeginService() {
		Activity currentActivity = getCurrentActivity();
		// Nothing is shown or started when no activity is visible; the service then stays in the
		// background.
		if (currentActivity != null) {
			//必须要在UI线程中加载
			final Activity activity = currentActivity;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// A stored yes skips the dialog and starts the foreground directly through
					// AppContext.
					if (AppContext.getContext().isPubMultiMediaForeground()){
						if (!isServiceForeground()){
							AppContext.getContext().beginForegroundService();
						}
					}else{
						if (!isServiceForeground()){
							//先显示弹框，提示用户开启前台服务。用户确认后才启动
							new MaterialDialog.Builder(activity)
									.title("温馨提示")
									.content("为避免自定义动作/文章/动态/图片等发布时被异常干扰，将发布服务提升为前台高优先级，发布后将自动恢复原状")
									.positiveText("确认")
									.negativeText("取消")
									.onPositive(new MaterialDialog.SingleButtonCallback() {
										@Override
										public void onClick(MaterialDialog dialog, DialogAction which) {
											// Checked again because the state may have changed
											// while the dialog was open.
											if (!isServiceForeground()){
												AppContext.getContext().beginForegroundService();
											}
											AppContext.getContext().setPubMultiMediaForeground(true);
										}
									}).onNegative(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog dialog, DialogAction which) {
									// Declining stores the choice and closes the page that started
									// the publish.
									AppContext.getContext().setPubMultiMediaForeground(false);
									//直接将当前的页面finish
									activity.finish();
								}
							}).canceledOnTouchOutside(false)
									.show();
						}
					}
				}
			});
		}
	}



	public boolean hasNotificationPermission() {
		// From API 33, notifications need the runtime POST_NOTIFICATIONS permission. From 26 to 32
		// the app-wide switch is checked, and older versions always return true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
				return false;
			} else {
				return true;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = getSystemService(NotificationManager.class);
			return manager.areNotificationsEnabled();
		}
		return true;
	}

	public boolean isNotificationChannelEnabled(String channelId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = getSystemService(NotificationManager.class);
			NotificationChannel channel = manager.getNotificationChannel(channelId);
			// A channel that was never created returns null; a channel the user has turned off
			// reports IMPORTANCE_NONE. Both count as disabled.
			return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
		}
		return true;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);            //订阅事件
		}

		Log.d("MULTIMEDIA-UP", "启动多媒体上传服务，进入onCreate");

		// At most five compress-and-upload tasks run at once, and any further tasks wait in the
		// pool's queue.
		mExecutorService = Executors.newFixedThreadPool(5);  //图片上传的时候 控制可以同时上传的图片数量

		//提示用户并启动前台服务
		showDialogAndBeginService();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private Activity getCurrentActivity() {
		return AppContext.getContext().getmCurrentVisibleActivity();
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = false)  // main表示 收到事件的响应在ui线程上
	public void onEventMainThread(BaseMultiMediaOperateBean event) {

		// Resetting before the null check means even a rejected event clears the previous batch's
		// state.
		if (mHasUpLoadList != null) {
			mHasUpLoadList.clear();
		} else {
			mHasUpLoadList = new ArrayList<>();
		}

		if (mPostFailedList != null) {
			mPostFailedList.clear();
		} else {
			mPostFailedList = new ArrayList<>();
		}

		mCurrentPosition = -1;
		mWillUploadSize = -1;
		// Pre-increment gives this batch a new ID. For example, if batch 1 is still uploading when
		// a second event arrives, the ID becomes 2 and every batch-1 callback returns early.
		final int batch = ++mBatchId;

		if (event == null) {
			EventUploadStateBean fileUploadFailedEvent = new EventUploadStateBean(1, "接收到的待操作消息并非媒体上传消息，退出上传", 2);
			fileUploadFailedEvent.setFromPostDynamic(isFromPostDynamic);
			EventBus.getDefault().post(fileUploadFailedEvent);
			return;
		}

		if (event instanceof EventUploadBean) {


			EventUploadBean evt = (EventUploadBean) event;

			isFromPostDynamic = evt.isFromPostDynamic();

			//先获取到媒体资源列表
			mMediaPackList = evt.getmMediaPackList();

			if (mMediaPackList != null && mMediaPackList.size()>0) {

				EnumData.PicType picType = null;

				//媒体文件个数
				int imgCount = mMediaPackList.size();


				for (MediaPack mediaPack : mMediaPackList) {

					if (mediaPack != null) {
						if (!TextUtils.isEmpty(mediaPack.getLocalPath())) {
							//重新设置路径
							mediaPack.setLocalPath(mediaPack.getLocalPath());
						}

						// Overwritten by each non-null item, so the type of the last non-null item
						// is sent for the whole batch. It stays null if every item is null.
						picType = mediaPack.getmPicType();
						mHasUpLoadList.add(""); //先占个位置
					}
				}

				if (picType == null) {
					Toast.makeText(getApplicationContext(), "获取图片类型失败", Toast.LENGTH_LONG).show();
					EventUploadStateBean fileUploadFailedEvent = new EventUploadStateBean(1, "上传失败", 2);
					fileUploadFailedEvent.setFromPostDynamic(isFromPostDynamic);
					EventBus.getDefault().post(fileUploadFailedEvent);
					return;
				}

				//异步请求 获取存储服务器的上传签名
				OkHttpUtils.post()
						.addParams("pic_type", picType.toString().toLowerCase())  //将图片类型转换为小写
						.addParams("pic_num", imgCount + "")     //此次上传的图片数量
						.addParams("suffix", "jpg")    //图片的格式
						.url("https://upload-server.example:443/get_image_sign")
						.tag(MultiMediaOperateService.this)   //用于取消请求
						.build()
						.execute(new GenericsCallback<RootResultBeanForGetSign>() {
							@Override
							public void onError(Call call, Exception e) {
								if (batch != mBatchId) return;
								EventUploadStateBean fileUploadFailedEvent = new EventUploadStateBean(1, "网络错误或上传超时，请稍后重试", 2);
								fileUploadFailedEvent.setFromPostDynamic(isFromPostDynamic);
								EventBus.getDefault().post(fileUploadFailedEvent);
							}


							@Override
							public void onResponse(RootResultBeanForGetSign response) {
								if (batch != mBatchId) return;
								if (response != null) {
									if (response.getErrorCode() != null && response.getErrorCode().equals("OK")) {
										imageSignBeanList = response.getImageSignList();
										// Needs exactly one signature per item, so index i pairs
										// signature i with item i.
										if (imageSignBeanList != null && imageSignBeanList.size() == imgCount) {  //确保所有的媒体资源都拿到了签名

											//设置此次需要上传的图片的数量
											mWillUploadSize = imgCount;
											mCurrentPosition = 0; //已上传成功的数量，用于比对

											//有序，拿到图片的本地地址 和 存储服务器的签名做一次上传的准备工作
											for (int i = 0; i < imgCount; i++) {
												// Each file is checked just before it is submitted.
												// A missing path or file posts a failure and stops
												// the loop, so no further items are submitted.
												if (mMediaPackList.get(i).getLocalPath() == null || !new File(mMediaPackList.get(i).getLocalPath()).exists()) {
													EventUploadStateBean fileUploadFailedEvent = new EventUploadStateBean(1, String.format("上传失败,未获取到图片%d数据", i), 2);
													fileUploadFailedEvent.setFromPostDynamic(isFromPostDynamic);
													EventBus.getDefault().post(fileUploadFailedEvent);
													return;
												}
												// The index goes in as a decimal string. It is used
												// as the multipart file name and is parsed back in
												// the callbacks to find the list slot and the media
												// item.
												upLoadPicture(imageSignBeanList.get(i), mMediaPackList.get(i).getLocalPath(), i + "");  //逐个提交上传，上传本身是异步的
											}

										} else {
											EventUploadStateBean fileUploadFailedEvent = new EventUploadStateBean(1, "上传失败,未从服务器获取到所有图片的签名数据", 2);
											fileUploadFailedEvent.setFromPostDynamic(isFromPostDynamic);
											EventBus.getDefault().post(fileUploadFailedEvent);
										}
									} else {
										String errorCode = response.getErrorCode();

										EventUploadStateBean fileUploadFailedEvent = new EventUploadStateBean(1, String.format("上传失败，从服务器获取到所有图片的签名数据网络请求返回码错误%s", errorCode == null ? "" : errorCode), 2);
										fileUploadFailedEvent.setFromPostDynamic(isFromPostDynamic);
										EventBus.getDefault().post(fileUploadFailedEvent);
									}
								} else {
									EventUploadStateBean fileUploadFailedEvent = new EventUploadStateBean(1, String.format("上传失败，从服务器获取到所有图片的签名返回消息体为空"), 2);
									fileUploadFailedEvent.setFromPostDynamic(isFromPostDynamic);
									EventBus.getDefault().post(fileUploadFailedEvent);
								}
							}
						});
			} else {
				EventUploadStateBean fileUploadFailedEvent = new EventUploadStateBean(1, "待上传媒体文件列表为空，请检查媒体文件是否有权限获取", 2);
				fileUploadFailedEvent.setFromPostDynamic(isFromPostDynamic);
				EventBus.getDefault().post(fileUploadFailedEvent);
			}
		}
	}

	//将图片按照一定的顺序进行上传  position 是有序的上传顺序
	public void upLoadPicture(final ImageSignBean imgeSignBean, String localPath, final String position) {
		// Reads the current batch ID instead of incrementing it, because this runs inside the
		// batch started by onEventMainThread.
		final int batch = mBatchId;

		if (imgeSignBean == null) {
			EventUploadStateBean fileUploadFailedEvent = new EventUploadStateBean(1, String.format("上传失败,图片签名序列化数据体为空"), 2);
			fileUploadFailedEvent.setFromPostDynamic(isFromPostDynamic);
			EventBus.getDefault().post(fileUploadFailedEvent);
			return;
		}


		// All four signature fields are needed to build the upload request, so a missing one fails
		// the item before any work is submitted.
		if (imgeSignBean.getImageUrl() == null || imgeSignBean.getPolicy() == null || imgeSignBean.getPostUrl() == null || imgeSignBean.getSignature() == null) {
			EventUploadStateBean fileUploadFailedEvent = new EventUploadStateBean(1, String.format("上传失败,图片显示URL|上传策略|上传服务器URL|图片上传签名之一为空"), 2);
			fileUploadFailedEvent.setFromPostDynamic(isFromPostDynamic);
			EventBus.getDefault().post(fileUploadFailedEvent);
			return;
		}


		//多线程上传文件
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {

				// Compression runs on the pool thread, off the main thread. The result is posted
				// to the signed URL with the policy and signature as form fields.
				File file = GlideUtils.compressImage(getApplicationContext(), localPath, 30);   //压缩图片后上传
				OkHttpUtils.post()
						.addFile("file", position, file)
						.url(imgeSignBean.getPostUrl())
						.addParams("policy", imgeSignBean.getPolicy())
						.addParams("signature", imgeSignBean.getSignature())
						.tag(MultiMediaOperateService.this)   //用于取消上传操作
						.build()
						.connTimeOut(90 * 1000L)  //链接超时
						.readTimeOut(90 * 1000L)
						.writeTimeOut(90 * 1000L)
						.execute(new StringCallback() {
							@Override
							public String parseNetworkResponse(Response response) throws IOException {
								ResponseBody body = response.body();
								if (body == null) {
									throw new IOException("Response body is null");
								}
								String contentEncoding = response.header("Content-Encoding");
								BufferedSource source = body.source();
								// Only a gzip Content-Encoding is unwrapped. If building the gzip
								// source throws, the raw body source is used instead.
								if ("gzip".equalsIgnoreCase(contentEncoding)) {
									try {
										source = Okio.buffer(new GzipSource(source));
									} catch (RuntimeException e) {
										// 解压失败，直接读取原始数据
										source = body.source();
									}
								}
								// The body is always decoded as UTF-8 before it reaches
								// onResponse.
								return source.readString(Charset.forName("utf-8"));
							}

							@Override
							public void onError(Call call, Exception e) {
								// Cancelled calls (the batch failed, or the service ended) report nothing.
								if (batch != mBatchId || call.isCanceled()) return;

								e.printStackTrace();

								// Cancels the rest of the batch so a single failure ends it.
								OkHttpUtils.getInstance().cancelTag(MultiMediaOperateService.this);  //取消tag=this的请求


								if (mPostFailedList == null) {
									mPostFailedList = new ArrayList<>();
								}

								mPostFailedList.add(mMediaPackList.get(Integer.valueOf(position)));

								EventUploadStateBean fileUploadFailedEvent = new EventUploadStateBean(1, String.format("上传失败"), 2);
								fileUploadFailedEvent.setFromPostDynamic(isFromPostDynamic);
								// The failure event carries the URL list as it is: URLs for
								// uploads already done and "" for the rest.
								fileUploadFailedEvent.setmHasUploadList(mHasUpLoadList);
								EventBus.getDefault().post(fileUploadFailedEvent);
							}

							@Override
							public void onResponse(String response) {
								if (batch != mBatchId) return;

								if (response != null) {

									UpYun upYun = null;
									try {
										upYun = new Gson().fromJson(response, UpYun.class);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}

									if (upYun != null) {

										// Only code 200 in the parsed body counts as success; any
										// other code goes to the failure branch.
										if (upYun.getCode() == 200) {

											// Refills the placeholders if the list was emptied, so
											// the index-based replacement below has a slot to
											// replace.
											if (mHasUpLoadList == null || mHasUpLoadList.size() == 0) {
												//列表为空时按媒体数量先用空字符串占位
												int imageSize = mMediaPackList.size();
												mHasUpLoadList = new ArrayList<>(mMediaPackList.size());
												for (int i = 0; i < imageSize; i++) {
													mHasUpLoadList.add(""); //先填充
												}
											}

											//用图片URL替换对应位置的占位
											mHasUpLoadList.add(Integer.valueOf(position), imgeSignBean.getImageUrl());
											// Adding 1 turns the Integer into an int, so
											// remove(int index) is called and not remove(Object).
											mHasUpLoadList.remove(Integer.valueOf(position) + 1);

											mCurrentPosition++;
											// For a batch of 3, the third success raises the count
											// from 2 to 3, which matches mWillUploadSize, so the
											// success event is posted exactly once.
											if (mCurrentPosition == mWillUploadSize) {
												//此时所有图片都已经上传完了
												EventUploadStateBean fileUploadSuccessEvent = new EventUploadStateBean(1, "图片上传成功", 1);
												fileUploadSuccessEvent.setFromPostDynamic(isFromPostDynamic);
												fileUploadSuccessEvent.setmHasUploadList(mHasUpLoadList);  //所有图片URL一次性拿回去处理

												//测试
												Log.d("MULTIMEDIA-IMAGE", "图片上传了，待处理事件中...");
												EventBus.getDefault().post(fileUploadSuccessEvent);
												// A second event is posted after the success event,
												// only when the whole batch has completed.
												EventBus.getDefault().post(new UpdateRecoveryFeedbackOrDynamic());

											} else {
												//测试
												Log.d("MULTIMEDIA-IMAGE", String.format( "图片上传了，但是mCurrentPosition=%d != mWillUploadSize=%d",mCurrentPosition,mWillUploadSize));
											}
										} else {
											//上传失败了 请重新提交

											OkHttpUtils.getInstance().cancelTag(MultiMediaOperateService.this);

											mPostFailedList.add(mMediaPackList.get(Integer.valueOf(position)));

											EventUploadStateBean fileUploadFailedEvent = new EventUploadStateBean(1, TextUtils.isEmpty(upYun.getMessage()) ? "上传失败，且图片上传云端返回原因消息体为空" : upYun.getMessage(), 2);
											fileUploadFailedEvent.setmHasUploadList(mHasUpLoadList);
											fileUploadFailedEvent.setFromPostDynamic(isFromPostDynamic);
											EventBus.getDefault().post(fileUploadFailedEvent);
										}

									} else {
										//上传失败 返回的JSON格式有问题

										OkHttpUtils.getInstance().cancelTag(MultiMediaOperateService.this);

										mPostFailedList.add(mMediaPackList.get(Integer.valueOf(position)));


										EventUploadStateBean fileUploadFailedEvent = new EventUploadStateBean(1, "上传失败，图片上传云端返回消息体JSON解析失败，请查看日志中函数栈打印结果", 2);
										fileUploadFailedEvent.setmHasUploadList(mHasUpLoadList);
										fileUploadFailedEvent.setFromPostDynamic(isFromPostDynamic);
										EventBus.getDefault().post(fileUploadFailedEvent);
									}
								} else {
									//上传失败 数据为空
									OkHttpUtils.getInstance().cancelTag(MultiMediaOperateService.this);

									mPostFailedList.add(mMediaPackList.get(Integer.valueOf(position)));

									EventUploadStateBean fileUploadFailedEvent = new EventUploadStateBean(1, "上传失败，图片上传云端返回应答体为空", 2);
									fileUploadFailedEvent.setmHasUploadList(mHasUpLoadList);
									fileUploadFailedEvent.setFromPostDynamic(isFromPostDynamic);
									EventBus.getDefault().post(fileUploadFailedEvent);
								}
							}
						});
			}
		});

	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("MULTIMEDIA-UP", "启动多媒体上传服务，进入onStartCommand");
		// Lets callers switch foreground mode through intent actions. Any other intent, or a null
		// one, only keeps the service running.
		if ((intent != null && "ACTION_START_FOREGROUND".equals(intent.getAction()))) {
			beginForegroundService();
		}else if ((intent != null && "ACTION_STOP_FOREGROUND".equals(intent.getAction()))) {
			endForegroundService();
		}
		// START_STICKY asks the system to recreate the service after it is killed. The restart's
		// intent may be null, which the checks above allow for.
		return START_STICKY;
	}

	public String getSuffix(String input) {
		// Maps the text after the last dot to a dotted extension. "a.b.jpg" gives ".jpg". The
		// match is case-sensitive, so "photo.PNG" gives null and shows a toast, as do empty input
		// and unknown extensions.
		if (!TextUtils.isEmpty(input)) {
			String[] strArr = input.split("\\.");
			if (strArr != null && strArr.length > 0) {
				String lastStr = strArr[strArr.length - 1];
				if (lastStr.equals("png")) {
					return ".png";
				} else if (lastStr.equals("jpeg")) {
					return ".jpeg";
				} else if (lastStr.equals("gif")) {
					return ".gif";
				} else if (lastStr.equals("jpg")) {
					return ".jpg";
				} else if (lastStr.equals("tif")) {
					return ".tif";
				} else if (lastStr.equals("bmp")) {
					return ".bmp";
				}
			}
		}
		Toast.makeText(getApplicationContext(), "上传图片出错了", Toast.LENGTH_LONG).show();
		return null;
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops new upload events from reaching a service that is being torn
		// down.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
		// This cancels the requests tagged with the service itself: the signing request and the uploads.
		OkHttpUtils.getInstance().cancelTag(this);    //取消请求
		// shutdownNow drops queued compress tasks and interrupts the ones that are running.
		mExecutorService.shutdownNow();
		Log.d("MULTIMEDIA-UP", "多媒体上传服务被关闭了，进入onDestroy");
		// Clears the static foreground flag and removes the notification as the service ends.
		endForegroundService();
	}

}
