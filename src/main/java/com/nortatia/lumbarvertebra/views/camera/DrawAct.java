/*
 * Lets the user mark rectangular regions on an image and attach a type and a description to each
 * one. onCreate starts a Glide load of either the previously marked image or the original one. The
 * loaded bitmap is saved as a JPEG under DCIM/mPic, registered with MediaStore and decoded back
 * into a mutable bitmap that CameraSurfaceView draws on. Rectangles for each image are stored in
 * preferences under imgUrl and sent back through EventBus as a DrawActPositionBean when the user
 * keeps or clears them on leaving. Saved copies that were never sent are deleted in onDestroy.
 */
package com.nortatia.lumbarvertebra.views.camera;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.adapter.FullDelDemoAdapter;
import com.nortatia.lumbarvertebra.javabean.MarkTagList;
import com.nortatia.lumbarvertebra.javabean.eventbean.DrawActPositionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.InputMethodUtils;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;
import com.nortatia.lumbarvertebra.utils.SpeechHelper;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the surface's holder callback so drawing is switched on once the surface exists, and as
 * the click listener for the bottom tool bar and the mark input panel.
 */
public class DrawAct extends BaseActivity implements SurfaceHolder.Callback,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Mutable ARGB_8888 copy decoded from the first saved JPEG and handed to the surface as its
	 * drawing base; savaToSd only sets it while it is null, and onDestroy recycles it.
	 */
	private Bitmap mBitmap;

	private FullDelDemoAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	private PopupWindow mPopupWindow;
	/**
	 * Intent extra with the address of an already marked image; when it is non-empty it is loaded
	 * instead of PIC_PATH and is echoed back in every posted DrawActPositionBean.
	 */
	public static final String BEFORE_MARK = "before_mark";

    /**
     * 非底部Tab中心页面的SurfaceView上的点击事件
     */
	private View.OnClickListener onSurfaceViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			MyLogUtils.v("onSurfaceViewClickListener");
			showPopBottom(false);
		}
	};

    /**
     * 底部操作栏先关UI和触发事件
     */
    private LinearLayout mId_ll_scale, mId_ll_biaozhu, mId_ll_edit, containerView;
    public LinearLayout id_biaozhu_input;
	private EditText id_et_description;
	/**
	 * Target file for a camera or album result, set only by getCamera; onActivityResult finishes
	 * the screen when it is null.
	 */
	private File files = null;

	public static final String KEY_IMAGE_PATH = "key_image_path";
	public static final String PIC_ACTION = "action";
	public static final String PIC_PATH = "file_uri";
	private static final String CASE_ID = "MainActivity";
	private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	public static final String RECT_PATHS = "rectpaths";

	/**
	 * Absolute path of the JPEG most recently written by savaToSd, sent as the image path in
	 * posted events.
	 */
	private String mFilePath = null;
	/**
	 * MediaStore uri of the latest save; it is taken out of toDeleteUri once an event has referred
	 * to it, so onDestroy keeps that file.
	 */
	private Uri mFileUri;
	/**
	 * Reset at the start of every savaToSd and set when it throws; the keep branch of onQuit reads
	 * it straight after saving.
	 */
	private boolean mSaveFailed;
	/**
	 * Position of the image as given by PIC_POSITION, -1 when absent, returned unchanged in each
	 * event.
	 */
	private int mPosition = -1;
	public static final String PIC_POSITION = "img_position";

	/**
	 * Rectangles stored in preferences, keyed by image address; loaded in loadData and written
	 * back whole by addMarkRect and deleteMarkRect.
	 */
	HashMap<String, ArrayList<RectPath>> rectMap = null;
	private ImageView mId_iv_nothing, mId_iv_biaozhu;
	private TextView mId_tv_nothing, mId_tv_biaozhu;
	private ImageView mId_iv_edit;
	private TextView mId_tv_edit;
	public RelativeLayout id_rl_bottom_bar;
	private CameraSurfaceView surfaceView;
	private int sWidth;
	private int sHeight;
	private SeekBar skWordSize;
	private TextView tvSize;
	private View toolbar_layout;
	private LinearLayout id_ll_type_container;
	private HashMap<Integer, String> description;
	private TextView id_tv_close;
	private ArrayList<String> options1Items;
	/**
	 * Rectangles passed in through RECT_PATHS; their count becomes mStartRectPathSum and they are
	 * applied to the surface after the first bitmap decode.
	 */
	private ArrayList<RectPath> rectPath;
	private FrameLayout id_fl_root;

	private TextView id_et_type;
	private int mScreenHeight, mScreenWidth;
	private TextView id_tv_index;
	private TextView id_tv_save;
	/**
	 * PIC_PATH extra; besides being the fallback image to load, it is the key for rectMap.
	 */
	private String imgUrl;

	public OnKeyBoardListener onKeyBoardListener;
	public SpeechHelper speechHelper;
	/**
	 * View-only mode from the "isJustShow" extra: onQuit leaves without a dialog, addRectInfo does
	 * nothing and surfaceCreated hides the three tool buttons.
	 */
	private boolean isJustShow;

	@Override
	public void onFinish(View v) {
		onQuit();
	}

	/**
	 * In view-only mode it clears and leaves. Otherwise it asks keep or clear when rectangles
	 * exist now or existed on entry. Example: the screen opened with 2 rectangles and the user
	 * deleted both, so the current list is empty but mStartRectPathSum is 2 and the dialog still
	 * appears, letting the clear be reported.
	 */
	public void onQuit() {
		if (isJustShow) {
			surfaceView.clearCurrentRectPaths();
			finish();
			return;
		}
		List<RectPath> currentRectPathsForDatas = surfaceView.getCurrentRectPathsForDatas();
		this.mDatas = currentRectPathsForDatas;
		if (currentRectPathsForDatas != null && currentRectPathsForDatas.size() > 0 || mStartRectPathSum > 0) {
			new MaterialDialog.Builder(DrawAct.this)
					.title("提示")
					.content("标注信息，保留当前结果还是清除所有？")
					.positiveText("保留当前结果")
					.negativeText("清除所有")
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							dialog.dismiss();
							// Keep stores the rectangles under imgUrl. It then saves the drawn
							// bitmap with save mode 2, which posts the marked image and rectangles
							// through EventBus before finishing. If that save fails, the screen
							// stays open.
							addMarkRect(imgUrl, surfaceView.getCurrentRectPaths());
							Bitmap bitmap = surfaceView.getmBitmap();
							// With no drawing bitmap, because the load failed or storage
							// permission was refused, nothing is saved or posted and the screen
							// simply finishes.
							if (bitmap != null) {
								savaToSd(bitmap, 2);
								if (mSaveFailed) {
									return;
								}
							}
							finish();
						}
					})
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							dialog.dismiss();
							DrawAct.this.mDatas = null;
							// Clear posts the event with null rectangles and a true flag. It then
							// drops the imgUrl entry from the map and the stored preferences.
							EventBus.getDefault().post(new DrawActPositionBean(mPosition, mFilePath, null, before_mark, true));
							if (toDeleteUri != null)
								toDeleteUri.remove(mFileUri); //已发送的图片不删除
							surfaceView.clearCurrentRectPaths();
							deleteMarkRect(imgUrl);
							finish();
						}
					})
					.show();
		} else {
			finish();
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onQuit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2235: 相册选图，2234: 拍照
		if (2235 == requestCode && RESULT_OK == resultCode) {
			if (data != null) {
				String filePath = getPath(data.getData());
				if (files != null)
					copyFile(filePath, files.getPath());
				else {
					finish();
				}
			}
		} else if (2234 != requestCode || RESULT_OK != resultCode) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies in 1024-byte chunks until read returns no bytes. It returns true when done and false
	 * when either file cannot be opened or an I/O error occurs.
	 */
	public static Boolean copyFile(String source, String dest) {
		try {
			FileInputStream fis = new FileInputStream(source);
			FileOutputStream fos = new FileOutputStream(dest);
			byte[] buff = new byte[1024];
			int len;
			while ((len = fis.read(buff)) > 0) {
				fos.write(buff, 0, len);
			}
			fis.close();
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;// 拷贝失败
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	private String getPath(Uri uri) {
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(index);
		cursor.close();
		return path;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_act);
		toolbar_layout = findViewById(R.id.toolbar_layout);
		id_rl_bottom_bar = (RelativeLayout) findViewById(R.id.id_rl_bottom_bar);

		mId_ll_scale = (LinearLayout) findViewById(R.id.id_ll_scale);
		mId_iv_nothing = (ImageView) findViewById(R.id.id_iv_nothing);
		mId_tv_nothing = (TextView) findViewById(R.id.id_tv_nothing);

		mId_ll_biaozhu = (LinearLayout) findViewById(R.id.id_ll_biaozhu);
		mId_iv_biaozhu = (ImageView) findViewById(R.id.id_iv_biaozhu);
		mId_tv_biaozhu = (TextView) findViewById(R.id.id_tv_biaozhu);

		mId_ll_edit = (LinearLayout) findViewById(R.id.id_ll_edit);
		id_biaozhu_input = (LinearLayout) findViewById(R.id.id_biaozhu_input);
		id_ll_type_container = (LinearLayout) findViewById(R.id.id_ll_type_container);
		id_fl_root = (FrameLayout) findViewById(R.id.id_fl_root);

		mId_iv_edit = (ImageView) findViewById(R.id.id_iv_edit);
		mId_tv_edit = (TextView) findViewById(R.id.id_tv_edit);
		id_tv_close = (TextView) findViewById(R.id.id_tv_close);
		id_tv_save = (TextView) findViewById(R.id.id_tv_save);
		id_tv_index = (TextView) findViewById(R.id.id_tv_index);
		id_et_type = (TextView) findViewById(R.id.id_et_type);
		id_et_description = (EditText) findViewById(R.id.id_et_description);
		mBottomMenuLayout = (MoveLinearlayout) findViewById(R.id.menu_layout);
		surfaceView = (CameraSurfaceView) findViewById(R.id.sv);
		// Without this registration surfaceCreated and surfaceChanged would never arrive, so the
		// initial tool mode and the surface size would not be set.
		surfaceView.getHolder().addCallback(this);

		mId_ll_scale.setOnClickListener(this);
		mId_ll_biaozhu.setOnClickListener(this);
		mId_ll_edit.setOnClickListener(this);
		id_et_type.setOnClickListener(this);
		id_ll_type_container.setOnClickListener(this);
		id_fl_root.setOnClickListener(this);
		id_tv_close.setOnClickListener(this);
		id_tv_save.setOnClickListener(this);
		surfaceView.setOnClickListener(onSurfaceViewClickListener);

		// Screen size, not surface size, is the bound that getZoomBmpByDecodePath decodes against.
		mScreenHeight = ScreenUtils.getScreenHeight(this);
		mScreenWidth = ScreenUtils.getScreenWidth(this);
		getImage();

		// Taking the cached list first lets the type dialog work before the network reply, or
		// without one.
		if (AppContext.getPreferences().getMarkTagList() != null) {
			markTagList = AppContext.getPreferences().getMarkTagList().getTagList();
		}
		getDiagnosisMarkTag();
	}

	/**
	 * Raises the toolbar and the bottom bar above the surface in their parent's z-order.
	 */
	public void bringToFont() {
		toolbar_layout.bringToFront();
		id_rl_bottom_bar.bringToFront();
	}

	@Override
	protected void findView() {
		mBottomTv = (TextView) findViewById(R.id.id_bottom_tv);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void loadData() {
		isJustShow = getIntent().getBooleanExtra("isJustShow", false);
		if (isJustShow) {
			setTitle("查看标注");
		} else {
			setTitle("添加标注");
		}
		rectMap = AppContext.getPreferences().getMarkRectPath();
		if (rectMap != null && rectMap.containsKey(imgUrl)) {
			mDatas = rectMap.get(imgUrl);
			if (mDatas != null && surfaceView != null) {
				surfaceView.setCurrentRectPath((ArrayList<RectPath>) mDatas);
			}
		}
	}

	/**
	 * Writes the map back only when it actually held an entry for imgUrl.
	 */
	public void deleteMarkRect(String imgUrl) {
		if (rectMap != null && rectMap.containsKey(imgUrl)) {
			rectMap.remove(imgUrl);
			AppContext.getPreferences().setMarkRectPath(rectMap);
		}
	}

	/**
	 * A null address or an empty list returns early, so keeping with zero rectangles leaves any
	 * older entry for that image in place. Otherwise the entry is replaced and the whole map is
	 * stored again.
	 */
	public void addMarkRect(String imgUrl, ArrayList<RectPath> rectPaths) {
		if (imgUrl == null || rectPaths == null || rectPaths.size() == 0) {
			return;
		}
		if (rectMap == null) {
			rectMap = new HashMap<>();
		}
		rectMap.put(imgUrl, rectPaths);
		AppContext.getPreferences().setMarkRectPath(rectMap);
	}

	/**
	 * Greys every tool icon; onClick then highlights only the chosen one.
	 */
	public void resetImg() {
		mId_iv_nothing.setImageResource(R.mipmap.draw_scale_unchoosed);
		mId_iv_biaozhu.setImageResource(R.mipmap.draw_rect_unchoosed);
		mId_iv_edit.setImageResource(R.mipmap.draw_edit_unchoosed);
	}

	public void resetFond() {
		mId_tv_nothing.setTextColor(Color.parseColor("#929292"));
		mId_tv_biaozhu.setTextColor(Color.parseColor("#929292"));
		mId_tv_edit.setTextColor(Color.parseColor("#929292"));
	}

	public void setTextChoosed(TextView mId_tv2) {
		mId_tv2.setTextColor(Color.RED);
	}

	private String before_mark;
	private ArrayList<String> markTagList;
	/**
	 * Bitmap delivered by Glide's target, kept so that onRequestPermissionsResult can save it once
	 * the permission is granted.
	 */
	Bitmap mResource;

	/**
	 * Reads the extras and picks what to load. Example: before_mark "" and imgUrl "a.jpg" load
	 * "a.jpg", while a non-empty before_mark wins. If both are empty, a toast is shown and no
	 * bitmap ever reaches the surface.
	 */
	private void getImage() {
		Intent intent = getIntent();
		imgUrl = intent.getStringExtra(PIC_PATH);
		mPosition = intent.getIntExtra(PIC_POSITION, -1);
		before_mark = intent.getStringExtra(BEFORE_MARK);
		rectPath = intent.getParcelableArrayListExtra(RECT_PATHS);
		if (rectPath != null) {
			this.mStartRectPathSum = rectPath.size();
		}
		Log.e("DrawAct_getImage", "--imgUrl--" + imgUrl + " --before_mark--" + before_mark);
		final String loadedUrl = TextUtils.isEmpty(before_mark) ? imgUrl : before_mark;
		if (TextUtils.isEmpty(loadedUrl)) {
			showToastShort("未获取到图片数据");
			return;
		}

		// Keeps Glide from returning a HARDWARE-config bitmap, whose pixels cannot be read by
		// software operations such as compress and copy.
		RequestOptions options = new RequestOptions()
				.disallowHardwareConfig(); // 关键设置
		Glide.with(this)
				.asBitmap()
				.load(loadedUrl)
				.apply(options)
				.listener(new RequestListener<Bitmap>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<Bitmap> target, boolean isFirstResource) {
						// 图片加载失败时的回调
						Log.e("DrawAct_getImage", "Glide onLoadFailed: " + (e != null ? e.getMessage() : "未知错误"));
						Toast.makeText(DrawAct.this, "图片加载失败，请检查网络或图片链接", Toast.LENGTH_LONG).show();
						return true; // 返回true意味着这个监听器方法已经处理了事件，不需要再通知后续的RequestListener
					}

					@Override
					public boolean onResourceReady(@Nullable Bitmap resource, @Nullable Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
						// 图片加载成功时的回调
						Log.d("DrawAct_getImage", "RequestListener onResourceReady");
						return false; // 返回false意味着这个监听器方法没有完全处理事件，后续的RequestListener可以处理
					}
				}).into(new CustomTarget<Bitmap>() {
					@Override
					public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
						Log.d("DrawAct_getImage", "CustomTarget onResourceReady, Bitmap: " + resource.getWidth() + "x" + resource.getHeight());
						mResource = resource;
						if (ContextCompat.checkSelfPermission(DrawAct.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(DrawAct.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								new MaterialDialog.Builder(DrawAct.this)
										.title("提示")
										.content("请打开外部存储读写权限以存储图片，不然无法继续编辑图片")
										.positiveText("确定")
										.negativeText("取消")
										.onPositive(new MaterialDialog.SingleButtonCallback() {
											@Override
											public void onClick(MaterialDialog dialog, DialogAction which) {
												dialog.dismiss();
												ActivityCompat.requestPermissions(DrawAct.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														REQUEST_CODE_WRITE_STORAGE_PERMISSION);
											}
										}).show();
							} else {
								// 否则，直接请求权限
								ActivityCompat.requestPermissions(DrawAct.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										REQUEST_CODE_WRITE_STORAGE_PERMISSION);
							}
						} else {
							savaToSd(resource, -1);
						}
						Log.e("DrawAct_getImage", resource.toString() + "--loadedUrl--" + loadedUrl);
					}

					@Override
					public void onLoadCleared(@Nullable Drawable placeholder) {
						Log.d("DrawAct_getImage", "CustomTarget onLoadCleared");
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Request code matched in onRequestPermissionsResult; it is only used for the storage
	 * permission.
	 */
	private int REQUEST_CODE_WRITE_STORAGE_PERMISSION = 44;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// 判断是否是你之前请求的权限回调
		if (requestCode == REQUEST_CODE_WRITE_STORAGE_PERMISSION) {
			// Only the first result is checked because exactly one permission is requested.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				savaToSd(mResource, -1);
			}
		}
	}

	private static final String TAG = "MainActivity";

	/**
	 * Starts the camera writing into the PIC_PATH file, or the album picker, depending on the
	 * PIC_ACTION extra; the results come back in onActivityResult under 2234 and 2235.
	 */
	private void getCamera() {
		Intent intent = getIntent();
		String action = intent.getStringExtra(PIC_ACTION);
		String filePath = intent.getStringExtra(PIC_PATH);
		files = new File(filePath);
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
			// You need to open camera
			Intent intent_getPhoto = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent_getPhoto.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(files));
			startActivityForResult(intent_getPhoto,
					2234);
		} else if (Intent.ACTION_PICK.equals(action)) {
			// You need to open album
			Intent intent_getPhoto1 = new Intent(Intent.ACTION_PICK);
			intent_getPhoto1.setType("image/*");
			startActivityForResult(intent_getPhoto1,
					2235);
		}
	}

	@Override
	public void onClick(View v) {
		Log.i(TAG, "onClick");
		switch (v.getId()) {
			case R.id.id_ll_scale:
				resetImg();
				resetFond();
				mId_iv_nothing.setImageResource(R.mipmap.draw_scale);
				mId_tv_nothing.setTextColor(Color.RED);
				selectPath(R.id.id_ll_scale);
				surfaceView.setIsInEdit(false);
				surfaceView.setClickable(true);
				surfaceView.setOnClickListener(onSurfaceViewClickListener);
				break;
			case R.id.id_ll_biaozhu:
				resetImg();
				resetFond();
				mId_iv_biaozhu.setImageResource(R.mipmap.draw_rect);
				mId_tv_biaozhu.setTextColor(Color.RED);
				selectPath(R.id.id_ll_biaozhu);
				surfaceView.setIsInEdit(false);
				break;
			case R.id.id_ll_edit:
				resetImg();
				resetFond();
				mId_iv_edit.setImageResource(R.mipmap.draw_edit);
				mId_tv_edit.setTextColor(Color.RED);
				selectPath(R.id.id_ll_scale);
				surfaceView.setIsInEdit(true);
				ToastUtils.shortToast("现在可以点击标注框进行编辑了");
				break;
			case R.id.id_et_type:
				showChooseDiseaseTypeDialog((TextView) v);
				break;
			case R.id.id_tv_close:
				//清除本次操作
				int index2 = (int) id_tv_close.getTag(R.id.view_tag_id1);
				RectPath tag = (RectPath) id_tv_save.getTag(R.id.view_tag_id2);
				// A rectangle with neither type nor description counts as just drawn and is
				// removed on close; one that already had text keeps it.
				if (tag != null && TextUtils.isEmpty(tag.getMarkType()) &&
						TextUtils.isEmpty(tag.getDescription())) { //为空表面是新增的
					surfaceView.deleteRectByIndex(index2);
				}
				id_biaozhu_input.setVisibility(View.GONE);
				surfaceView.setCanDraw(true);
				surfaceView.setClickable(true);
				surfaceView.setOnClickListener(onSurfaceViewClickListener);
				// Returns the tool bar to scale mode so the surface is back to viewing after the
				// panel closes.
				mId_ll_scale.performClick();
				break;
			case R.id.id_tv_save:
				//请选择病症类型！
				if (TextUtils.isEmpty(id_et_type.getText())) {
					ToastUtils.shortToast("请选择病症类型");
					showChooseDiseaseTypeDialog(id_et_type);
					return;
				}
				if (TextUtils.isEmpty(id_et_description.getText())) {
					ToastUtils.shortToast("请添加描述信息");
					id_et_description.requestFocus();
					return;
				}
				RectPath tag1 = (RectPath) id_tv_save.getTag(R.id.view_tag_id2);
				if (tag1 != null) {
					tag1.setMarkType(id_et_type.getText().toString());
					tag1.setDescription(id_et_description.getText().toString());
				}
				//保存信息
				id_biaozhu_input.setVisibility(View.GONE);
				surfaceView.setCanDraw(true);
				surfaceView.setClickable(true);
				surfaceView.setOnClickListener(onSurfaceViewClickListener);
				mId_ll_scale.performClick();
				break;
		}
	}

	/**
	 * 添加标注描述view并且显示它
	 *
	 * @param index
	 * @param rectPath
	 * @param isNew    是新增的
	 */
	public void addRectInfo(int index, RectPath rectPath, boolean isNew) {
		if (isJustShow) {
			return;
		}
		dismissPopupWindow();
        MyLogUtils.v("addRectInfo1111111111111");
		// Removing and re-adding moves the panel to the end of id_fl_root's children, so it draws
		// above the surface.
		id_fl_root.removeView(id_biaozhu_input);
		id_fl_root.addView(id_biaozhu_input);
		surfaceView.setClickable(false);
		surfaceView.setCanDraw(false);
		id_biaozhu_input.setVisibility(View.VISIBLE);
		id_tv_index.setText(String.valueOf(index));
		if (isNew) { //如果是新增的，都置空
			id_et_type.setText("");
			id_et_description.setText("");
		} else {
			//如果不是新增的，就获取之前文字
			if (rectPath != null) {
				id_et_type.setText(TextUtils.isEmpty(rectPath.getMarkType()) ? "" : rectPath.getMarkType());
				id_et_description.setText(!TextUtils.isEmpty(rectPath.getDescription()) ? rectPath.getDescription() : "");
			}
		}
		InputMethodUtils.showKeyboard(id_et_description, this);
		// These tags are what onClick reads back for the close and save buttons.
		id_tv_close.setTag(isNew);
		id_tv_close.setTag(R.id.view_tag_id1, index);
		id_tv_close.setTag(R.id.view_tag_id2, rectPath);
		id_tv_save.setTag(R.id.view_tag_id2, rectPath);
	}

    private void showChooseDiseaseTypeDialog(final TextView tv_type) {
		InputMethodUtils.hiddenKeyboard(id_et_description, this);
		// The tags come from the cache or the server; without either there is nothing to choose.
		if (markTagList == null) {
			return;
		}
		new MaterialDialog.Builder(this)
				.title("请选择病症类型")
				.items(markTagList)
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
						// Picking an item only fills the field; the RectPath is not changed until
						// save is pressed.
						tv_type.setText(text);
					}
				}).show();
    }

	PopupWindow popupWindow = null;

	public boolean isPopupWindowShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 显示/隐藏页下popupWindow
	 *
	 * @param isOnlyShow 只显示，不影响隐藏（或者只隐藏，不影响显示等）
	 */
	public void showPopBottom(boolean isOnlyShow) {
        MyLogUtils.v("showPopBottom");
		mDatas = surfaceView.getCurrentRectPaths();
		if (mDatas == null || mDatas.size() == 0) {
			return;
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			if (!isOnlyShow) {
				popupWindow.dismiss();
			}
		} else {
			if (popupWindow == null || recyclerView == null) {
				// 一个自定义的布局，作为显示的内容
				View view = View.inflate(this, R.layout.popup_recycleview, null);
				recyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
				mAdapter = new FullDelDemoAdapter(this, mDatas);
				mAdapter.setOnDelListener(new FullDelDemoAdapter.onSwipeListener() {
					@Override
					public void onDel(int pos) {
						// The surface is asked for pos + 1, so adapter position 0 maps to surface
						// index 1.
						if (pos >= 0 && pos < mDatas.size()) {
							Toast.makeText(DrawAct.this, "删除:" + pos, Toast.LENGTH_SHORT).show();
							surfaceView.deleteRectByIndex(pos + 1);//-->指的是rectPathList
							mAdapter.notifyItemRemoved(pos);
						}
					}

					@Override
					public void onTop(int position) {

					}

					@Override
					public void onClick(int position) {
						// Only one row is marked chosen at a time; the surface is centred on it
						// and the list is redrawn to show the mark.
						for (RectPath rectPath : mDatas) {
							rectPath.isChoosed = false;
						}
						mDatas.get(position).isChoosed = true;
						//点击使之居中
						surfaceView.translateToRectCenter(mDatas.get(position));
						mAdapter.notifyDataSetChanged();
					}
				});
				// 设置适配器
				recyclerView.setAdapter(mAdapter);

				mLayoutManager = new LinearLayoutManager(this);
				// 设置布局管理器
				recyclerView.setLayoutManager(mLayoutManager);
				// 创建PopupWindow实例
				popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// 设置touch
				popupWindow.setTouchable(true);
				popupWindow.setOutsideTouchable(false);
				popupWindow.setFocusable(false);
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// 如果点击了popupwindow的外边屏幕也会得到你点击事件
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							return true;
						}
						return false;
					}
				});
				// 设置动画
				popupWindow.setAnimationStyle(R.style.AnimBottom);
				// 设置背景
				popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
				// 显示在左下角
				popupWindow.showAtLocation(id_fl_root, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
			} else {
				// Reuses the existing popup and adapter, rebinding the adapter to the list just
				// read from the surface.
				mAdapter.setData(mDatas);
				popupWindow.showAtLocation(id_fl_root, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
			}
		}
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reports zero items, so it never binds a row.
     */
    class TestAdapter extends RecyclerView.Adapter<MyViewHolder> {

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MyViewHolder(LayoutInflater.from(DrawAct.this).inflate(R.layout.item_text, parent, false));
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
		}

		@Override
		public int getItemCount() {
			return 0;
		}
	}

	static class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv;

		public MyViewHolder(View itemView) {
			super(itemView);
			tv = (TextView) itemView.findViewById(R.id.id_num);
		}
	}

	/**
	 * Number of rectangles passed in on entry, 0 when none; onQuit uses it to ask even after every
	 * rectangle has been deleted.
	 */
	private int mStartRectPathSum = 0;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceView.setCanDraw(true);
		if (isJustShow) {
			//mId_ll_biaozhu, mId_ll_edit, mId_ll_scale 都不可点击显示
			mId_ll_scale.performClick();
			mId_ll_biaozhu.setVisibility(View.GONE);
			mId_ll_edit.setVisibility(View.GONE);
			mId_ll_scale.setVisibility(View.GONE);
		} else {
			mId_ll_scale.performClick();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.i(TAG, "surfaceChanged" + width + "-----" + height);
		sHeight = height;
		sWidth = width;
	}

	/**
	 * 得到压缩后的图片
	 *
	 * @param path   需要解析的图片地址
	 * @param height 返回的目标图片高度
	 * @param width  返回的目标图片宽度
	 * @return 返回的目标图片
	 */
	public Bitmap getZoomBmpByDecodePath(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// 得到缩放比例
		int inSampleSize = calculateInSampleSize(options, mScreenWidth, mScreenHeight);
		// 使用获取到的inSampleSize再次解析图片
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;// 设置false表示真的去读图片信息
		bitmap = BitmapFactory.decodeFile(path, options);

		// 创建并返回根据目标高度、宽度重新按照比例压缩的图片
		return createScaleBitmap(bitmap, options.outWidth, options.outHeight,
				inSampleSize);
	}

	/**
	 * 获取压缩的Bitmap
	 *
	 * @param src
	 * @param dstWidth
	 * @param dstHeight
	 * @param inSampleSize
	 * @return
	 */
	private Bitmap createScaleBitmap(Bitmap src, int dstWidth, int dstHeight,
	                                 int inSampleSize) {
		// 如果inSampleSize是2的倍数，也就说这个src已经是我们想要的图片，直接返回就可以了，
		// 可是如果不是2的倍数，我们有需要自己去创建我们需要的图片，因为，那么生成的bitmap并不会按照我们的期望去分配大小；

		// 创建一个想要大小的图片
		Bitmap dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
		if (src != dst) { // 如果有缩放
			src.recycle(); // 释放Bitmap的native像素数组
		}
		return dst;
	}

	/**
	 * 计算inSampleSize，用于压缩图片
	 *
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
	                                 int reqWidth, int reqHeight) {
		// 源图片的宽高
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 根据不同的View，从而进行不同的绘画
	 *
	 * @param id
	 */
	private void selectPath(int id) {
		switch (id) {
			case R.id.id_ll_scale:
				surfaceView.setCurrentDraw(CameraSurfaceView.DRAW_NOTHING);
				break;
			case R.id.id_ll_edit:
				surfaceView.setCurrentDraw(2);
				break;
			case R.id.id_ll_biaozhu:
				surfaceView.setCurrentDraw(CameraSurfaceView.DRAW_RECT);
				break;
		}
	}

	/**
	 * Builds one dialog row for the rectangle at index, numbered index + 1. The text field and the
	 * spinner write straight into that rectangle as they change, so nothing needs saving later.
	 * The spinner lists markTagList and shows no items when it is null.
	 */
	public View getSpinnerItem(final int index) {
		final View itemView = getLayoutInflater().inflate(
				R.layout.ct_add_msg_item, null);
		TextView id_index = (TextView) itemView.findViewById(R.id.id_index);
		final EditText id_et = (EditText) itemView.findViewById(R.id.id_et);
		if (surfaceView.getCurrentRectPath(index).getDescription() != null) {
			id_et.setText(surfaceView.getCurrentRectPath(index).getDescription());
		}
		id_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (surfaceView != null && surfaceView.getCurrentRectPath(index) != null) {
					surfaceView.getCurrentRectPath(index).setDescription(s.toString());
				}
			}
		});
		id_index.setText(index + 1 + "");
		final AppCompatSpinner id_my_spinner = (AppCompatSpinner) itemView.findViewById(R.id.id_my_spinner);
		final List<String> spinnerList = markTagList;
		SpinnerAdapter adapter = new SpinnerAdapter() {
			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				TextView id_tv;
				if (convertView == null) {
					convertView = LayoutInflater.from(DrawAct.this).inflate(R.layout.spinner_item_textview, null);
					id_tv = (TextView) convertView.findViewById(R.id.id_tv);
				} else {
					id_tv = (TextView) convertView.findViewById(R.id.id_tv);
				}
				id_tv.setText(spinnerList.get(position));
				return id_tv;
			}

			@Override
			public int getCount() {
				return spinnerList != null ? spinnerList.size() : 0;
			}

			@Override
			public Object getItem(int position) {
				return spinnerList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView id_tv;
				if (convertView == null) {
					convertView = LayoutInflater.from(DrawAct.this).inflate(R.layout.spinner_item_textview, null);
					id_tv = (TextView) convertView.findViewById(R.id.id_tv);
				} else {
					id_tv = (TextView) convertView.findViewById(R.id.id_tv);
				}
				id_tv.setText(spinnerList.get(position));
				return id_tv;
			}

			@Override
			public int getItemViewType(int position) {
				return 1;
			}

			@Override
			public int getViewTypeCount() {
				return 1;
			}

			@Override
			public boolean isEmpty() {
				return false;
			}
		};
		id_my_spinner.setAdapter(adapter);
		id_my_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if (surfaceView != null && surfaceView.getCurrentRectPath(index) != null) {
					// With nothing selected, the existing type is kept, with null turned into "".
					surfaceView.getCurrentRectPath(index).setMarkType(TextUtils.isEmpty(surfaceView.getCurrentRectPath(index).getMarkType()) ? "" : surfaceView.getCurrentRectPath(index).getMarkType());
				}
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
			                           long id) {
				if (surfaceView != null && surfaceView.getCurrentRectPath(index) != null) {
					surfaceView.getCurrentRectPath(index).setMarkType(spinnerList.get(position));
				}
			}
		});
		id_my_spinner.setDropDownVerticalOffset(120);
		// The rectangle's type is normalised to "" when empty and written back. The spinner is
		// preselected only when that type is one of the listed tags.
		String type = "";
		if (surfaceView != null && surfaceView.getCurrentRectPath(index) != null) {
			type = TextUtils.isEmpty(surfaceView.getCurrentRectPath(index).getMarkType()) ? "" : surfaceView.getCurrentRectPath(index).getMarkType();
			surfaceView.getCurrentRectPath(index).setMarkType(type);

			if (spinnerList.contains(type)) {
				id_my_spinner.setSelection(spinnerList.indexOf(type));
			}
		}
		return itemView;
	}

	/**
	 * Reuses one container, clearing its old rows before adding one per rectangle. Because rows
	 * apply edits as they happen, both dialog buttons just close it. With zero rectangles it
	 * returns after clearing and shows nothing.
	 */
	private void showAddCTMsgPopupWindow() {
		if (containerView == null) {
			containerView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.ct_add_msg, null);
		} else {
			containerView.removeAllViews();
		}
		int size = surfaceView.getCurrentRectSize();
		if (size <= 0) {
			return;
		}
		for (int i = 0; i < size; i++) {
			View view = getSpinnerItem(i);
			containerView.addView(view);
		}
		new MaterialDialog.Builder(this)
				.title("提示")
				.customView(containerView, false)
				.positiveText("确定")
				.negativeText("取消")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
		if (b) {
			surfaceView.setTextSize(i + 8);
			tvSize.setText(String.valueOf(i + 8));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Writes the bitmap to DCIM/mPic/<millis>.jpg at quality 100, registers it with MediaStore and
	 * queues its uri for deletion. The first successful save also becomes the drawing base. Any
	 * exception marks the save failed and shows a toast, and the stream is closed either way.
	 */
	private void savaToSd(Bitmap bmp, int saveMode) {
		FileOutputStream out = null;
		mSaveFailed = false;
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");//拿到外部存储
		File file = new File(dir, "mPic");
		file.mkdirs();// 这里创建的目录与下面使用的目录相同，所以可以确保下面的文件路径是正确的
		String filename = System.currentTimeMillis() + "";
		String fullName = filename + ".jpg";
		MyLogUtils.v("filename:" + fullName);
		File fileChild = new File(file, fullName);// 创建文件
		try {
			out = new FileOutputStream(fileChild);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out); // JPG格式,100%品质保存图片
			// 把图片登记到媒体库
			Uri uri = addImage(getContentResolver(), fileChild.getAbsolutePath());
			if (uri != null) {
				if (toDeleteUri == null)
					toDeleteUri = new ArrayList<>();
				toDeleteUri.add(uri); //添加到删除列表中
			}
			Intent data = new Intent();
			data.putExtra(KEY_IMAGE_PATH, fileChild.getAbsolutePath());
			mFilePath = fileChild.getAbsolutePath();
			mFileUri = uri;
			// Save mode 2 is the marked save from onQuit. The -1 saves from loading post nothing.
			if (saveMode == 2) {//这个发送是含有标记的图片
				EventBus.getDefault().post(new DrawActPositionBean(mPosition, mFilePath, surfaceView.getCurrentRectPaths(), before_mark, false));
				if (toDeleteUri != null)
					toDeleteUri.remove(mFileUri); //已发送的图片不删除
				Log.e("hhhhhhhh", "消息已发送！" + mFilePath);
			}
			// Runs only while no drawing base exists, so later saves, such as the keep save from
			// onQuit, never replace it. The decoded copy is made mutable so the surface can draw
			// on it, and the intent's rectangles are applied to it.
			if (mBitmap == null) {
				if (mFilePath != null) {
					mBitmap = getZoomBmpByDecodePath(mFilePath, sWidth, sHeight).copy(Bitmap.Config.ARGB_8888, true);
					surfaceView.setmBitmap(mBitmap);
					surfaceView.setCanDraw(true);
					surfaceView.setCurrentRectPath(rectPath);
					selectPath(R.id.id_ll_scale);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mSaveFailed = true;
			showToastShort("图片保存失败");
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * MediaStore uris of every copy saved by this screen; an entry is removed once an event has
	 * referred to it, and onDestroy deletes what remains.
	 */
	ArrayList<Uri> toDeleteUri;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mResource came from Glide's target, so it is only dereferenced here. mBitmap is this
		// screen's own copy and is recycled. Saved copies not sent to the diagnosis are deleted.
		if (mResource != null) {
			mResource = null;
		}
		containerView = null;
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (toDeleteUri != null) {
			for (Uri uri : toDeleteUri) {
				deleteUri(this, uri);
			}
			toDeleteUri.clear();
			toDeleteUri = null;
		}
	}

	/**
	 * Splits the name at its last dot into a title and rejoins it unchanged. Example: "1700.jpg"
	 * gives title "1700" and name "1700.jpg". The name needs a dot, which savaToSd's ".jpg" names
	 * always have.
	 */
	public Uri addImage(ContentResolver cr, String filePath) {
		File file = new File(filePath);
		String fileName = file.getName();
		int index = fileName.lastIndexOf(".");
		String title = fileName.substring(0, index); //截取掉后缀作为标题，然后和后缀重新拼接起来
		fileName = title + fileName.substring(index);
		int[] orientation = new int[1];
		return addImage(cr, title, System.currentTimeMillis(), null, file.getParent(), fileName, orientation);
	}

	/**
	 * Builds the MediaStore row with orientation 0 and the file's current length. With a null
	 * location the latitude and longitude columns are left out. The returned uri, or null on
	 * failure, is what savaToSd queues for deletion.
	 */
	private Uri addImage(ContentResolver cr, String title, long dateTaken, Location location, String directory, String name, int[] orientation) {
		File file = new File(directory, name);

		long size = file.length();
		ContentValues values = new ContentValues(9);
		values.put(MediaStore.Images.ImageColumns.TITLE, title);
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation[0]);
		values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.ImageColumns.SIZE, size);

		if (location != null) {
			values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
			values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
		}

		return cr.insert(STORAGE_URI, values);
	}

	/**
	 * Content uris, which include those from addImage, are deleted through the resolver. Any other
	 * uri is resolved to a path, and the file is deleted only if it exists as a regular file.
	 */
	public void deleteUri(Context context, Uri uri) {
		if (uri.toString().startsWith("content://")) {
			context.getContentResolver().delete(uri, null, null);
		} else {
			File file = new File(getRealFilePath(context, uri));
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		}
	}

	/**
	 * A null uri gives null. A uri with no scheme or a file scheme gives its path, and a content
	 * uri gives the DATA column of the first row. Any other scheme, or a row without that column,
	 * gives null.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	RecyclerView recyclerView;
	/**
	 * Shared list of the current rectangles, refreshed from the surface in onQuit and
	 * showPopBottom; the popup's adapter and its delete and click handlers read it.
	 */
	List<RectPath> mDatas;
	private Button mDeleteButton;
	private MoveLinearlayout mBottomMenuLayout;
	private TextView mBottomTv;

	/**
	 * 获取诊断类型
	 */
	public void getDiagnosisMarkTag() {
		OkHttpUtils
				.get()
				.url("https://service.example:443/get_diagnosis_mark_tag")
				.tag(this)
				.build()
				.execute(new GenericsCallback<RootResultBean<ArrayList<String>>>() {
					@Override
					public void onError(Call call, Exception e) {
						e.printStackTrace();
						showNetErrorToast();
					}

					@Override
					public void onResponse(RootResultBean<ArrayList<String>> response) {
						if (response != null && response.getErrorCode() != null) {
							if (response.getErrorCode().equals("OK")) {
								ArrayList<String> list = response.getResult();
								if (list != null && list.size() > 0) {
									markTagList = list;
									AppContext.getPreferences().setMarkTagList(new MarkTagList(list));
								}
							}
						}
					}
				});
	}
}
