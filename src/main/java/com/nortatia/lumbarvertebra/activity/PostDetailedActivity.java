/*
 * Shows one forum post with its paged comment list and lets the user reply to the post or to a
 * single comment. Pages come from PostCommentsRequest in loadPage: only page 1 fills the header
 * built in createHeaderView, stores postInfo and rebuilds the options menu, while every page's
 * comments go to bindData. targetId holds the reply target; it starts as postId, becomes a comment
 * id when a row is tapped, and returns to postId when the header is tapped or a reply succeeds. A
 * successful reply broadcasts refresh_post_list, which this activity's own receiver answers by
 * loading page 1 again, so the new comment comes from the server rather than from a local insert.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.BaseListAdapter;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.model.MediaPack;
import com.nortatia.lumbarvertebra.model.PostCommentEntity;
import com.nortatia.lumbarvertebra.model.PostInfo;
import com.nortatia.lumbarvertebra.model.UserMeta;
import com.nortatia.lumbarvertebra.network.AbsBaseHttpHandler;
import com.nortatia.lumbarvertebra.network.request.CommentSubmitRequest;
import com.nortatia.lumbarvertebra.network.request.PostCommentsRequest;
import com.nortatia.lumbarvertebra.util.BadgeUtils;
import com.nortatia.lumbarvertebra.util.EditTextLimiter;
import com.nortatia.lumbarvertebra.util.ImageLoader;
import com.nortatia.lumbarvertebra.util.KeyboardUtils;
import com.nortatia.lumbarvertebra.util.NetworkUtils;
import com.nortatia.lumbarvertebra.util.TimeUtils;
import com.nortatia.lumbarvertebra.util.ToastUtils;

import java.util.ArrayList;

/**
 * Also acts as the click listener for the edit and delete entries of the more popup, which
 * showMorePopup wires to this activity.
 */
public class PostDetailedActivity extends AbsListActivity implements
		View.OnClickListener {
	TextView userNameView;
	ImageView iconView;
	TextView timeView;
	TextView contentView;
	ImageView vipView;
	GridLayout mediaGrid;
	/**
	 * Read from the post_id extra; when the extra is missing it stays null and loadPage sends no
	 * request at all.
	 */
	String postId;
	CommentAdapter adapter;
	EditText commentInput;
	/**
	 * Sent as the reply target in CommentSubmitRequest: postId for a reply to the post itself, or
	 * the id of the comment picked in the list.
	 */
	String targetId;
	private TextView commentSubmit;
	/**
	 * Set from the first page's response and null until then, which keeps the more action out of
	 * the options menu.
	 */
	PostInfo postInfo;
	/**
	 * Created on the first showMorePopup call and reused by every later call.
	 */
	private PopupWindow morePopup;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_post_detailed;
	}

	/**
	 * Answers refresh_post_list, sent here after a reply and by PublishPostActivity after a
	 * publish or edit, by loading the first page again so the header and comments reflect the
	 * change.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadPage(1);
		}
	};

	@Override
	protected void findViews() {
		super.findViews();
		// The header must exist before any load, because loadPage's success handler writes into
		// the views that createHeaderView stores in fields.
		addHeaderView(createHeaderView());
		commentInput = (EditText) findViewById(R.id.edittext_comment);
		commentSubmit = (TextView) findViewById(R.id.textview_comment_submit);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("refresh_post_list");
		// Registered here and unregistered in onDestroy; the pair must stay balanced, since
		// unregisterReceiver throws for a receiver that is not registered.
		registerReceiver(refreshReceiver, localIntentFilter);
		// Passes a 160-character limit for replies along with the message tied to it.
		EditTextLimiter.limitLength(this, commentInput, 160,"回复最多160个字");
		commentSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitReply();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	@Override
	protected AdapterView.OnItemClickListener createItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// Makes the tapped comment the reply target, focuses the input, opens the keyboard
				// and shows the comment author's nickname after an at sign as the hint.
				targetId = adapter.dataList.get(position).getId();
				commentInput.requestFocus();
				KeyboardUtils.show(commentInput, PostDetailedActivity.this);
				commentInput.setHint("@" + adapter.dataList.get(position).getUserMeta().getNickname());
			}
		};
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			postId = bundle.getString("post_id");
			// Both start from the same extra, so a submit with no row tapped replies to the post
			// itself.
			targetId = postId;
		}
		adapter = new CommentAdapter();
		setAdapter(adapter);
	}

	@Override
	public void onLoadMore(int page) {
		loadPage(page);
	}

	/**
	 * Requests one page of the post's comments, ten per page, as forum type. The post header is
	 * rebound only for page 1 and only when the response carries the post; the comment list always
	 * goes to bindData, and a failed request changes nothing.
	 */
	private void loadPage(final int page) {
		if (postId != null) {
			new PostCommentsRequest(postId, EnumData.PostType.FORUM, page, 10)
					.load(new AbsBaseHttpHandler<PostCommentEntity>() {
						@Override
						public void onSuccess(PostCommentEntity postCommentEntity) {
							if (page == 1 && postCommentEntity.getPostInfo() != null) {
								postInfo = postCommentEntity.getPostInfo();
								UserMeta userMeta = postInfo.getUserMeta();
								EditTextLimiter.loadAvatar(iconView, userMeta.getImageThumb());
								userNameView.setText(userMeta.getNickname());
								timeView.setText(TimeUtils.formatTime(PostDetailedActivity.this,
										postInfo.getLastUpdate()));
								contentView.setText(postInfo.getContent());
								BadgeUtils.showTitleBadge(vipView, userMeta.getTitle());
								bindMediaGrid(postInfo, mediaGrid);
								// Rebuilds the options menu now that postInfo is known, so
								// onCreateOptionsMenu can compare the post's author with the
								// current user.
								supportInvalidateOptionsMenu();
							}
							bindData(postCommentEntity.getCommentList());
						}

						@Override
						public void onFail() {
						}
					});
		}
	}

	/**
	 * Checks the network first, then that the text is non-empty; only then does it show loading,
	 * hide the keyboard and send the text with targetId and postId. The text is not trimmed, so a
	 * reply of only spaces passes the empty check.
	 */
	final void submitReply() {
		String content = commentInput.getText().toString();
		if (!NetworkUtils.isAvailable()) {
			ToastUtils.show(this, "网络不可用");
		} else if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, "回复内容不能为空！");
		} else {
			showLoading();
			KeyboardUtils.hide(commentInput, this);
			CommentSubmitRequest commentSubmitRequest = new CommentSubmitRequest(
					EnumData.PostType.FORUM, content, targetId, postId);
			commentSubmitRequest
					.submit(new AbsBaseHttpHandler<PostCommentEntity>() {
						@Override
						public void onSuccess(PostCommentEntity postCommentEntity) {
							hideLoading();
							commentInput.getText().clear();
							// Puts the target back on the post so the next reply does not go to
							// the comment chosen earlier; the broadcast then reloads page 1
							// through refreshReceiver.
							targetId = postId;
							Intent intent = new Intent("refresh_post_list");
							sendBroadcast(intent);
						}

						@Override
						public void onFail() {
							hideLoading();
							ToastUtils.show(PostDetailedActivity.this, "网络不可用");
						}
					});
		}
	}

	private View createHeaderView() {
		// Inflated without a parent; its child views are kept in fields that loadPage fills once
		// page 1 arrives.
		View view = getLayoutInflater().inflate(R.layout.ct_detailed_list_top, null);
		iconView = (ImageView) view.findViewById(R.id.imageview_icon);
		userNameView = (TextView) view.findViewById(R.id.textview_user_name);
		timeView = (TextView) view.findViewById(R.id.textview_time);
		contentView = (TextView) view.findViewById(R.id.textview_content);
		vipView = (ImageView) view.findViewById(R.id.imageview_vip);
		mediaGrid = (GridLayout) view.findViewById(R.id.gridlayout);
		// Tapping anywhere on the header switches the reply target back to the post.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				targetId = postId;
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		// Edit opens PublishPostActivity with the current postInfo under post_info, which that
		// screen reads to enter edit mode, and then closes the popup; delete closes the popup
		// before the chain below runs.
		switch (v.getId()) {
		case R.id.textview_edit:
			Intent intent = new Intent(this, PublishPostActivity.class);
			intent.putExtra("post_info", postInfo);
			startActivity(intent);
			morePopup.dismiss();
			break;
		case R.id.textview_delete:
			morePopup.dismiss();
			new android.support.v7.app.n.a(PostDetailedActivity.this)
					.a(getString(R.string.tip))
					.b(R.string.delete_tip).b(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
                                                    int i) {
								}
							})
					.a(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialogInterface,
                                                    int i) {
								}
							}).c();
			break;
		}
	}

	// Shows up to nine thumbnails and hides the remaining cells.
	private void bindMediaGrid(PostInfo info, GridLayout grid) {
		grid.setVisibility(View.VISIBLE);
		// The grid is expected to hold nine ImageView children, indexes 0 to 8. For example 4
		// media packs fill cells 0 to 3 and the loop below hides cells 4 to 8, while 12 packs fill
		// all nine cells, skip the last three packs and hide nothing.
		int size = info.getMediaPackList().size();
		ArrayList<String> origins = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			if (i <= 8) {
				ImageView imageView = (ImageView) grid.getChildAt(i);
				imageView.setVisibility(View.VISIBLE);
				ImageLoader.display(imageView, ((MediaPack) info.getMediaPackList().get(i)).getThumbnail());
				origins.add(((MediaPack) info.getMediaPackList().get(i)).getOrigin());
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		}
		if (size < 9) {
			// size is reused as the loop index, so after this loop it no longer holds the media
			// count.
			for (; size < 9; size++) {
				grid.getChildAt(size).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds each comment, itself a PostInfo, to a row; holders are kept in the view tag so
	 * recycled rows skip the findViewById lookups.
	 */
	class CommentAdapter extends BaseListAdapter<PostInfo> {

		private CommentAdapter() {
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			CommentHolder holder;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.comment_list_item, parent, false);
				holder = new CommentHolder(view);
				view.setTag(holder);
			} else {
				holder = (CommentHolder) view.getTag();
			}
			PostInfo reply = dataList.get(position);
			UserMeta userMeta = reply.getUserMeta();
			EditTextLimiter.loadAvatar(holder.avatarView,
					userMeta.getImageThumb());
			holder.nameView.setText(userMeta.getNickname());
			holder.timeView.setText(TimeUtils.formatTime(PostDetailedActivity.this, reply
					.getLastUpdate()));
			holder.contentView.setText(reply.getContent());
			BadgeUtils.showTitleBadge(holder.vipView, userMeta
					.getTitle());
			return view;
		}
	}

	/**
	 * Holds a row's child views; being static it keeps no reference to the activity.
	 */
	private static class CommentHolder {
		ImageView avatarView;
		TextView nameView;
		TextView timeView;
		TextView contentView;
		ImageView vipView;

		public CommentHolder(View view) {
			avatarView = (ImageView) view.findViewById(R.id.imageview_user_icon);
			nameView = (TextView) view.findViewById(R.id.textview_user_name);
			timeView = (TextView) view.findViewById(R.id.textview_time);
			contentView = (TextView) view.findViewById(R.id.textview_content);
			vipView = (ImageView) view.findViewById(R.id.imageview_vip);
		}
	}

	@Override
	protected boolean isHeaderEnabled() {
		return true;
	}

	@Override
	protected int getDisplayMode() {
		return 2;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The more action is added only when the loaded post's author id equals getUserId();
		// before page 1 arrives postInfo is null and the menu stays without it.
		if (postInfo != null && TextUtils.equals(postInfo.getUserMeta().getId(), getUserId())) {
			super.onCreateOptionsMenu(menu);
			MenuItem menuItem = menu.add(0, R.id.action_more, 100, R.string.more).setIcon(
					R.drawable.action_more);
			// setShowAsAction exists only from Honeycomb on, hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.action_more:
			showMorePopup();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Builds the popup on first use, with a dismiss listener that sets the window alpha back to 1.
	 * Every call then shows it at the bottom of the window anchored through mediaGrid, binds both
	 * entries to this activity and dims the window to 0.4 alpha until the popup closes.
	 */
	private void showMorePopup() {
		View contentView;
		if (morePopup == null) {
			contentView = getLayoutInflater().inflate(R.layout.popupwindow_more, null);

			morePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			morePopup.setAnimationStyle(R.style.bottom_popwin_anim_style);
			// A focusable popup with a background drawable is the setup PopupWindow needs to close
			// on outside touches and the back key.
			morePopup.setFocusable(true);
			morePopup.setBackgroundDrawable(new BitmapDrawable());
			morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1;
					getWindow().setAttributes(lp);
				}
			});
		} else {
			contentView = morePopup.getContentView();
		}
		morePopup.showAtLocation(mediaGrid, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		TextView tvEdit = (TextView) contentView.findViewById(R.id.textview_edit);
		TextView tvDelete = (TextView) contentView.findViewById(R.id.textview_delete);
		tvEdit.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		// Color value 0 is fully transparent, so after showing, the popup's own background no
		// longer covers its content.
		ColorDrawable colorDrawable = new ColorDrawable(0);
		morePopup.setBackgroundDrawable(colorDrawable);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
	}
}
