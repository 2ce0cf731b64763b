/*
 * Shows one medical-image post with its author, time, text and up to nine images in a header on a
 * doctor list, and pages its comments into a second list below. initViews finds the views and
 * attaches the headers, initListeners wires the 160-character comment box, submit button, scroll
 * view and score button, and initData reads the post id from the intent and sets both adapters, so
 * the later steps need the earlier ones done first. Comments load through CommentListRequest ten
 * per page. Replies go out through CommentSubmitRequest and scores through ScoreRequest, each
 * answered by its own callback object holding this activity.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.BaseListAdapter;
import com.nortatia.lumbarvertebra.api.judge.ScoreRequest;
import com.nortatia.lumbarvertebra.api.post.CommentListRequest;
import com.nortatia.lumbarvertebra.api.post.CommentSubmitRequest;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.model.JudgeMeta;
import com.nortatia.lumbarvertebra.model.PostInfo;
import com.nortatia.lumbarvertebra.model.UserMeta;
import com.nortatia.lumbarvertebra.util.BadgeUtils;
import com.nortatia.lumbarvertebra.util.DensityUtil;
import com.nortatia.lumbarvertebra.util.EditTextLimiter;
import com.nortatia.lumbarvertebra.util.ImageLoader;
import com.nortatia.lumbarvertebra.util.KeyboardUtils;
import com.nortatia.lumbarvertebra.util.NetworkUtils;
import com.nortatia.lumbarvertebra.util.TimeUtils;
import com.nortatia.lumbarvertebra.util.ToastUtils;
import com.nortatia.lumbarvertebra.view.CustomScrollView;
import com.nortatia.lumbarvertebra.view.LoadMoreListViewForScrollView;

import java.util.ArrayList;

/**
 * 影片详情页
 */
public class CTDetailedActivity extends AbsListActivity {

    /**
     * Gets a CTScrollListener in initListeners that receives this activity.
     */
    private CustomScrollView scrollView;
    // 医生列表的头部视图
    ImageView iconView;
    TextView userNameView;
    TextView timeView;
    TextView contentView;
    ImageView vipView;
    /**
     * Filled by createTopView; showImages casts its first nine children to ImageView, so the
     * header layout must provide them.
     */
    GridLayout mediaGrid;
    private Button scoreButton;

    /**
     * The paged comment list; it carries the doctor_list_head view as its header.
     */
    LoadMoreListViewForScrollView commentListView;
    /**
     * Its header is the post detail view from createTopView, and its item clicks go to
     * CTItemClickListener.
     */
    ListView doctorListView;

    LinearLayout commentLayout;
    RelativeLayout scoreLayout;

    EditText commentEdit;
    private TextView commentSubmitView;
    /**
     * Both lists use the same adapter class, so comments and doctor entries render with the same
     * comment_list_item row.
     */
    CommentAdapter commentAdapter;
    CommentAdapter doctorAdapter;

    /**
     * Starts equal to postId and is sent with postId as the reply target in submitComment.
     */
    String commentPostId;
    /**
     * True when the intent has no extras or its post_id is null or empty.
     */
    boolean noPostId;
    /**
     * Read only in onRestart; when true, returning to this screen reloads the first comment page.
     */
    boolean needsRefresh;
    /**
     * Created non-null here, so submitScore reads its judge id unless something later sets it to
     * null.
     */
    JudgeMeta judgeMeta = new JudgeMeta();

    String doctorId;
    String postId;
    /**
     * The score submitScore sends, 6 until changed.
     */
    float score = 6F;
    PostInfo postInfo;

    // 刷新影片列表的广播接收器
    private BroadcastReceiver refreshReceiver = new CTRefreshReceiver(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ctdetailed;
    }

    @Override
    protected void initViews() {
        super.initViews();
        commentListView = (LoadMoreListViewForScrollView) findViewById(android.R.id.list);
        commentListView.setDividerHeight(2);
        // Headers are added here, before initData sets the adapters, because older ListView
        // versions reject addHeaderView after setAdapter.
        commentListView.addHeaderView(createDoctorHeader());

        doctorListView = (ListView) findViewById(R.id.listview_doctor);
        // Passing false keeps the header out of item selection, so a tap on it reaches
        // HeaderClickListener instead of the list's item click listener.
        doctorListView.addHeaderView(createTopView(), null, false);
        doctorListView.setDividerHeight(2);

        commentEdit = (EditText) findViewById(R.id.edittext_comment);
        commentSubmitView = (TextView) findViewById(R.id.textview_comment_submit);
        commentLayout = (LinearLayout) findViewById(R.id.llayout_comment);

        scrollView = (CustomScrollView) findViewById(R.id.custom_scrollView);
        scoreLayout = (RelativeLayout) findViewById(R.id.rlayout_score);
        scoreButton = (Button) findViewById(R.id.button_score);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Caps replies at 160 characters and shows the given message when the limit is hit.
        EditTextLimiter.limitLength(this, commentEdit, 160, "回复最多160个字");
        commentSubmitView.setOnClickListener(new CommentSubmitListener(this));
        scrollView.setScrollViewListener(new CTScrollListener(this));
        scoreButton.setOnClickListener(new ScoreClickListener(this));
        doctorListView.setOnItemClickListener(createItemClickListener());
    }

    @Override
    protected void initData() {
        super.initData();
        // 注册刷新影片列表的广播接收者
        IntentFilter filter = new IntentFilter();
        // The receiver stays registered from here until onDestroy unregisters it.
        filter.addAction("refresh_ct_list");
        registerReceiver(refreshReceiver, filter);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            postId = bundle.getString("post_id");
            commentPostId = postId;
            // post_id may be missing or empty; noPostId records that case for later checks.
            noPostId = TextUtils.isEmpty(commentPostId);
        } else {
            noPostId = true;
        }
        commentAdapter = new CommentAdapter();
        doctorAdapter = new CommentAdapter();
        commentListView.setAdapter(commentAdapter);
        doctorListView.setAdapter(doctorAdapter);
    }

    @Override
    public void loadData(int i) {
        loadComments(i);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a restart with the flag set triggers a reload, and it always restarts from page 1.
        if (needsRefresh) {
            loadComments(1);
        }
    }

    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new CTItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    /**
     * 从服务端加载评论
     */
    private void loadComments(int pageIndex) {
        // Without a network only a toast is shown, and no request or callback runs for that page.
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(this, "网络不可用");
        } else {
            CommentListRequest request = new CommentListRequest(postId, pageIndex, 10);
            // The callback gets pageIndex so it can tell which page its result belongs to.
            request.execute(new CommentListCallback(this, pageIndex));
        }
    }

    /**
     * 提交回复评论
     */
    final void submitComment() {
        // Checks network first, then empty text; TextUtils.isEmpty lets text of only spaces
        // through.
        String content = commentEdit.getText().toString();
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(this, "网络不可用");
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "回复内容不能为空！");
        } else {
            // The submitting state is shown and the keyboard hidden before the request starts, so
            // both happen even if the request fails quickly.
            showSubmitting();
            KeyboardUtils.hideSoftInput(commentEdit, this);
            CommentSubmitRequest request = new CommentSubmitRequest(EnumData.PostType.MED_IMAGE, content,
                    commentPostId, postId);
            request.execute(new CommentSubmitCallback(this));
        }
    }

    /**
     * 医生列表头部详情视图
     */
    private View createTopView() {
        // Inflated with no parent; the found child views are kept in fields so post details can be
        // bound later.
        View view = getLayoutInflater().inflate(R.layout.ct_detailed_list_top, null);
        iconView = (ImageView) view.findViewById(R.id.imageview_icon);
        userNameView = (TextView) view.findViewById(R.id.textview_user_name);
        timeView = (TextView) view.findViewById(R.id.textview_time);
        contentView = (TextView) view.findViewById(R.id.textview_content);
        vipView = (ImageView) view.findViewById(R.id.imageview_vip);
        mediaGrid = (GridLayout) view.findViewById(R.id.gridlayout);
        view.setOnClickListener(new HeaderClickListener(this));
        return view;
    }

    private View createDoctorHeader() {
        View view = getLayoutInflater().inflate(R.layout.doctor_list_head, null);
        return view;
    }

    /**
     * 设置九宫格图片视图
     */
    private void showImages(PostInfo postInfo, GridLayout grid) {
        // With 3 media items, children 0 to 2 show thumbnails and children 3 to 8 are hidden; more
        // than nine items would ask for a tenth child.
        grid.setVisibility(View.VISIBLE);
        int imageCount = postInfo.getMediaPackList().size();
        ArrayList<String> bigImgUrls = new ArrayList<String>();
        for (int i = 0; i < imageCount; i++) {
            ImageView imageView = (ImageView) grid.getChildAt(i);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.display(imageView, postInfo.getMediaPackList().get(i).getThumbnail());
            bigImgUrls.add(postInfo.getMediaPackList().get(i).getOrigin());
            // Every listener shares the same list, which holds every origin URL by the time the
            // loop ends, so a tap on any image sees them all together with its own index.
            imageView.setOnClickListener(new CTImageClickListener(this, i, bigImgUrls));
        }
        // Recycled grids may still show earlier images, so unused slots are hidden explicitly.
        if (imageCount < 9) {
            for (int i = imageCount; i < 9; i++) {
                ImageView imageView = (ImageView) grid.getChildAt(i);
                imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isPaged() {
        return true;
    }

    @Override
    protected int getSpacing() {
        // Converts 3 dp to pixels for the current screen, e.g. 6 px at a density of 2.
        return DensityUtil.dip2px(this, 3.0F);
    }

    /**
     * Caches a row's child views so recycled rows skip repeated findViewById calls.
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

    class CommentAdapter extends BaseListAdapter<PostInfo> {

        private CommentAdapter() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and tagged with its holder only when there is no recycled
            // view; otherwise the stored holder is reused.
            CommentHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.comment_list_item, parent, false);
                holder = new CommentHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CommentHolder) convertView.getTag();
            }
            PostInfo item = dataList.get(position);
            UserMeta userMeta = item.getUserMeta();
            EditTextLimiter.loadAvatar(holder.avatarView, userMeta.getImageThumb());
            holder.nameView.setText(userMeta.getNickname());
            holder.timeView.setText(TimeUtils.format(CTDetailedActivity.this, item.getLastUpdate()));
            holder.contentView.setText(item.getContent());
            BadgeUtils.setVipIcon(holder.vipView, userMeta.getTitle());
            return convertView;
        }
    }

    /**
     * 提交评分
     */
    private void submitScore(String judgeId) {
        // Falls back to an empty judge id when judgeMeta is null; the current score, post, doctor
        // and judge ids all go into one ScoreRequest.
        String judgeMetaId = judgeMeta != null ? judgeMeta.getJudgeid() : "";
        showSubmitting();
        ScoreRequest request = new ScoreRequest(judgeMetaId, postId, doctorId, judgeId, score);
        request.execute(new ScoreCallback(this));
    }
}
