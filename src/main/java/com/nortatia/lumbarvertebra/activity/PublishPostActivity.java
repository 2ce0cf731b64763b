/*
 * Creates a new forum post or edits an existing one with a title, text and images. initData enters
 * edit mode when a post_info extra carries a post, prefilling the inputs and mediaPacks from it;
 * mediaPacks is the single list that bindImageGrid shows and submit sends. submit validates, saves
 * each locally picked image again as a new file under the image directory, then publishes with
 * forumId or updates with editingPostId. On success it broadcasts refresh_post_list so screens
 * listening for it reload, then closes.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.model.MediaPack;
import com.nortatia.lumbarvertebra.model.PostInfo;
import com.nortatia.lumbarvertebra.network.AbsBaseHttpHandler;
import com.nortatia.lumbarvertebra.network.request.PostRequest;
import com.nortatia.lumbarvertebra.util.EditTextLimiter;
import com.nortatia.lumbarvertebra.util.ImageLoader;
import com.nortatia.lumbarvertebra.util.StoragePaths;
import com.nortatia.lumbarvertebra.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class PublishPostActivity extends BaseActivity {
	/**
	 * Request code checked in onActivityResult, whose result must carry the chosen file paths
	 * under select_result.
	 */
	private static final int REQUEST_PICK_IMAGE = 2;
	private EditText titleInput;
	private EditText contentInput;
	GridLayout imageGrid;
	private String forumId;
	/**
	 * Non-empty only in edit mode; submit uses it to choose update over publish.
	 */
	private String editingPostId;
	private PostInfo editingPost;
	/**
	 * Entries with a local path are new picks; entries without one come from the edited post.
	 */
	ArrayList<MediaPack> mediaPacks = new ArrayList<MediaPack>();
	/**
	 * Replaced, not appended to, by each picker result.
	 */
	ArrayList<String> selectedPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_post);
	}

	@Override
	protected void findViews() {
		titleInput = (EditText) findViewById(R.id.edittext_title);
		contentInput = (EditText) findViewById(R.id.edittext_content);
		imageGrid = (GridLayout) findViewById(R.id.gridlayout);
	}

	@Override
	protected void initListeners() {
		// Passes a 24-character limit for the title and a 2000-character limit for the content,
		// each with its message.
		EditTextLimiter.limitLength(this, titleInput, 24,"标题最多24个字");
		EditTextLimiter.limitLength(this, contentInput, 2000,"内容最多2000个字");
		setLeftButton(getString(android.R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		setRightButton(getString(android.R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			setTitle(bundle.getString("title"));
			editingPost = (PostInfo) bundle.getSerializable("post_info");
			if (editingPost != null) {
				editingPostId = editingPost.getId();
				titleInput.setText(editingPost.getTitle());
				contentInput.setText(editingPost.getContent());
				// Edit mode starts with the post's existing media; onActivityResult adds these
				// again before appending new picks.
				mediaPacks.addAll(editingPost.getMediaPackList());
			}
			forumId = bundle.getString("forum_id");
		}
		// Runs even without extras, so an empty grid still shows the add button in its first cell.
		bindImageGrid(mediaPacks, imageGrid);
	}

	/**
	 * Trims both fields and stops at the first failed check: empty title, empty content, then no
	 * login, which opens RegisterActivity instead of sending anything.
	 */
	final void submit() {
		String title = titleInput.getText().toString().trim();
		String content = contentInput.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			ToastUtils.show(this, "标题不能为空");
		} else if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, "内容不能为空");
		} else if (!isLoggedIn()) {
			startActivity(new Intent(this, RegisterActivity.class));
		} else {
			// Each pack with a local path is decoded and saved under a new name, and the pack then
			// points at the saved copy, so the request carries the copy rather than the picked
			// file.
			for (MediaPack pack : mediaPacks) {
				if (!TextUtils.isEmpty(pack.getLocalPath())) {
					Bitmap bitmap = BitmapFactory.decodeFile(pack.getLocalPath());
					// The name is the current time in milliseconds followed by a random integer
					// from 1 to 10; for example a time of 1234 and a draw of 7 give a name ending
					// in 12347.
					String fileName = StoragePaths.getImageDir()
							+ File.separator + System.currentTimeMillis()
							+ String.valueOf((int) (Math.random() * 10 + 1));
					String imagePath = ImageLoader.saveBitmap(bitmap, fileName);
					pack.setLocalPath(imagePath);
				}
			}
			showLoading();
			// An empty editingPostId means a new post published into forumId; otherwise the same
			// fields update the edited post.
			if (TextUtils.isEmpty(editingPostId)) {
				trackEvent("交流_板块入口的点击_发帖按钮点击_提交按钮点击");
				PostRequest postRequest = new PostRequest(forumId,
						EnumData.PostType.FORUM, title, content, mediaPacks);
				postRequest.publish(new AbsBaseHttpHandler<PostInfo>() {
					@Override
					public void onSuccess(PostInfo postInfo) {
						hideLoading();
						ToastUtils.show(PublishPostActivity.this,
								"发表成功");
						Intent intent = new Intent("refresh_post_list");
						sendBroadcast(intent);
						// Finishing here waits 100 ms after the toast and broadcast, while the
						// update path below finishes at once.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 100);
					}

					@Override
					public void onFail() {
						hideLoading();
						ToastUtils.show(PublishPostActivity.this,
								"网络不可用");
					}
				});

			} else {
				PostRequest postRequest = new PostRequest(editingPostId,
						EnumData.PostType.FORUM, title, content, mediaPacks);
				postRequest.update(new AbsBaseHttpHandler<PostInfo>() {
					@Override
					public void onSuccess(PostInfo postInfo) {
						hideLoading();
						ToastUtils.show(PublishPostActivity.this,
								"修改成功");
						Intent intent = new Intent("refresh_post_list");
						sendBroadcast(intent);
						finish();
					}

					@Override
					public void onFail() {
						hideLoading();
						ToastUtils.show(PublishPostActivity.this,
								"网络不可用");
					}
				});
			}
		}
	}

	// Fills the grid with up to nine images followed by the add button.
	private void bindImageGrid(final ArrayList<MediaPack> mediaList, GridLayout grid) {
        // globleIndex counts cells actually filled, so a pack with neither a local path nor an
        // origin takes no cell and later packs move up. For example packs A, B (no paths) and C
        // put A in cell 0, C in cell 1 and the add button in cell 2, with cells 3 to 8 hidden.
        int size = mediaList == null ? 0 : mediaList.size();
        int globleIndex = 0;
        for (int i = 0; i < size; i++) {
            // Only the first nine packs are looked at; a pack past index 8 is skipped even when
            // earlier packs took no cell.
            if (i <= 8) {
                final ImageView imageView = (ImageView) grid.getChildAt(globleIndex);
                imageView.setVisibility(View.VISIBLE);
                final MediaPack pack = mediaList.get(i);
                if (!TextUtils.isEmpty(pack.getLocalPath()) || !TextUtils.isEmpty(pack.getOrigin())) {
                    // Images load at 200 by 200 with sample size 1, and a local path wins over the
                    // origin.
                    ImageLoader.CompressOptions compressOptions = new ImageLoader.CompressOptions();
                    compressOptions.setWidth(200);
                    compressOptions.setHeight(200);
                    compressOptions.setInSampleSize(1);
                    if (!TextUtils.isEmpty(pack.getLocalPath())) {
                        ImageLoader.displayFile(imageView, new File(pack.getLocalPath()), compressOptions);
                    } else {
                        ImageLoader.displayWithOptions(imageView, pack.getOrigin(), compressOptions);
                    }
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            new android.support.v7.app.n.a(PublishPostActivity.this)
                                    .a(getString(R.string.tip))
                                    .b(R.string.delete_tip)
                                    .b(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .a(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Removes the pack from the same list that submit
                                            // sends, then rebinds the whole grid so every cell's
                                            // image, listeners and visibility follow the shorter
                                            // list.
                                            mediaList.remove(pack);
                                            bindImageGrid(mediaList, imageGrid);
                                        }
                                    })
                                    .c();
                            return true;
                        }
                    });
                    globleIndex++;
                }
            }
        }
        // With nine filled cells no add button is shown; otherwise it takes the next cell and
        // every later cell is hidden, so three images put the button in cell 3 and hide cells 4 to
        // 8.
        if (globleIndex < 9) {
            ImageView imageView = (ImageView) grid.getChildAt(globleIndex);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_add_picture);
            // Clears the long-press delete that an image previously bound to this cell may have
            // left.
            imageView.setOnLongClickListener(null);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            for (int i = globleIndex + 1; i < 9; i++) {
                grid.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds mediaPacks from scratch: the edited post's media first when editing, then one
		// new pack per returned path, so each picker result replaces earlier picks instead of
		// adding to them.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
			selectedPaths = data.getStringArrayListExtra("select_result");
			mediaPacks.clear();
			if (editingPost != null) {
				mediaPacks.addAll(editingPost.getMediaPackList());
			}
			for (String path : selectedPaths) {
				MediaPack pack = new MediaPack();
				pack.setLocalPath(path);
				mediaPacks.add(pack);
			}
			bindImageGrid(mediaPacks, imageGrid);
		}
	}
}
