/*
 * Binds a mixed RecyclerView feed with five row kinds: a banner with four entry areas, a
 * horizontal strip of featured users, a tab row, feedback posts and dynamic posts. convert picks
 * each row's binder by its item type. Most row taps are only registered with addOnClickListener,
 * so they reach whatever item-child click listener is set on this adapter. Banner taps, picture
 * taps and taps inside the featured-user strip are handled here, by starting activities or posting
 * a follow request. One banner view, one nested strip adapter and its layout manager are kept in
 * fields across binds, and onBannerClick indexes into the banner list loaded last.
 */
package com.nortatia.lumbarvertebra.adapter.recovery;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.activity.ReCommendActivity;
import com.nortatia.lumbarvertebra.activity.ViewPagerActivity;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.RecommendBean;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.recovery.DarenEntity;
import com.nortatia.lumbarvertebra.model.recovery.DynamicCommentBean;
import com.nortatia.lumbarvertebra.model.recovery.RecoveryEntity;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.bannerimageloader.FrescoImageLoader;
import com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline.AppPhotoConfig;
import com.nortatia.lumbarvertebra.utils.huanxin.ChatActivity;
import com.nortatia.lumbarvertebra.utils.touch.ColorFilterUtil;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.nortatia.lumbarvertebra.views.view.StaticLayoutView;
import com.nortatia.lumbarvertebra.views.view.banner.Banner;
import com.nortatia.lumbarvertebra.views.view.banner.OnBannerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeRecoveryAdapter extends BaseMultiItemQuickAdapter<RecoveryEntity, AppViewHolder> implements
        OnBannerListener {
    /**
     * Formats the epoch-millisecond values from getLastUpdate in the device's default locale and
     * time zone; both feedback and dynamic rows share this one instance.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale
            .getDefault());
    /**
     * Character limit passed to truncateString for post text and preview replies; with 120, a cut
     * text keeps 117 characters before the reminder suffix.
     */
    private int MAX_DEMO_DYNAMIC_LEN = 120;
    /**
     * Read once in the constructor from the application context, so later changes to the display
     * width are not picked up by the sizes derived from it.
     */
    private final int mScreenWidth;
    /**
     * Created on the first featured-user bind and reused on every later one.
     */
    private LinearLayoutManager mHorLayoutManager;
    private RecoveryConvalescentAdapter convalescentAdapter;
    /**
     * Banner view of the most recently bound banner row; it stays null until then, which is what
     * startBanner and stopBanner check.
     */
    private Banner mBannerView;

    /**
     * Like counts at or above this are not divided; they always print the same capped text.
     */
    private static final int MAX_LIKE_COUNT = 9999999;
    /**
     * Counts below this print as plain integers; from here on they are shown in units of 万 (ten
     * thousand) with one decimal.
     */
    private static final int W_LEVEL = 10000;

    /**
     * Assigned by loadBannerData and indexed by onBannerClick; banner positions match it one to
     * one because the title and path lists pad blanks instead of skipping entries.
     */
    private List<RecommendBean> mBannerList;

    /**
     * Registers the five row layouts that convert can bind; the screen width is taken here, once,
     * before any row is bound.
     */
    public HomeRecoveryAdapter(List<RecoveryEntity> data) {
        super(data);
        addItemType(BasicEntity.Type.TYPE_RECOVERY_BANNER, R.layout.item_recovery_banner);
        addItemType(BasicEntity.Type.TYPE_RECOVERY_CONVALESCENT, R.layout.item_recovery_convalescent);
        addItemType(BasicEntity.Type.TYPE_RECOVERY_SELECT_TAB, R.layout.item_recovery_select_tab);
        addItemType(BasicEntity.Type.TYPE_RECOVERY_FRIEND_FEEDBACK, R.layout.item_friend_feedback);
        addItemType(BasicEntity.Type.TYPE_RECOVERY_FRIEND_DYNAMIC, R.layout.item_friend_dynamic);
        mScreenWidth = DensityUtil.getMetricsWidth(AppContext.getContext());
    }

    /**
     * Entries without a valid rectInfo get an empty path, so positions here line up with
     * mBannerList.
     */
    private List<String> getBannerPaths() {
        List<String> regularPaths = new ArrayList<>();
        for (RecommendBean bean : mBannerList) {
            String imgPath = bean.getRectInfo();
            if (TextUtil.isValidate(imgPath)) {
                regularPaths.add(imgPath);
            } else {
                regularPaths.add("");
            }
        }
        return regularPaths;
    }

    /**
     * Entries without a valid title get an empty title, so this list matches mBannerList.
     */
    private List<String> getBannerTitles() {
        List<String> regularTitles = new ArrayList<>();
        for (RecommendBean bean : mBannerList) {
            String imgTitle = bean.getTitle();
            if (TextUtil.isValidate(imgTitle)) {
                regularTitles.add(imgTitle);
            } else {
                regularTitles.add("");
            }
        }
        return regularTitles;
    }

    @Override
    protected void convert(AppViewHolder helper, RecoveryEntity item) {
        // A type not listed falls through without binding anything.
        switch (item.getItemType()) {
            case BasicEntity.Type.TYPE_RECOVERY_BANNER:
                convertBanner(helper, item);
                break;
            case BasicEntity.Type.TYPE_RECOVERY_CONVALESCENT:
                convertConvalescent(helper, item);
                break;
            case BasicEntity.Type.TYPE_RECOVERY_SELECT_TAB:
                // The two tab controls only get click ids and a touch highlight; the tap itself is
                // handled by the listener set on this adapter.
                helper.addOnClickListener(R.id.item_recovery_feedback_iv);
                helper.addOnClickListener(R.id.item_recovery_dynamic_tv);
                helper.setOnTouchListener(R.id.item_recovery_feedback_iv, ColorFilterUtil.TouchFocusChange());
                helper.setOnTouchListener(R.id.item_recovery_dynamic_tv, ColorFilterUtil.TouchFocusChange());
                convertTab(helper, item);
                break;
            case BasicEntity.Type.TYPE_RECOVERY_FRIEND_FEEDBACK:
                convertFeedback(helper, item);
                break;
            case BasicEntity.Type.TYPE_RECOVERY_FRIEND_DYNAMIC:
                convertDynamic(helper, item);
                break;
        }
    }

    /**
     * Picture, title and text are bound before the author check, so a post without user meta still
     * shows them but skips the name, avatar and date, since the date is set inside
     * convertUserInfo.
     */
    private void convertFeedback(AppViewHolder helper, RecoveryEntity item) {
        helper.addOnClickListener(R.id.item_friend_feedback_root_rl);
        convertLeftIcon(helper, item);
        convertTitle(helper, item);
        convertContent(helper, item);
        //用户信息
        UserMeta userMeta = item.getUserMeta();
        if (TextUtil.isNull(userMeta)) return;
        convertUserInfo(helper, item, userMeta);
    }

    private void convertUserInfo(AppViewHolder helper, RecoveryEntity item, UserMeta userMeta) {
        String avatarURL = userMeta.getImageThumb();
        String nameText = userMeta.getNickname();
        if (TextUtil.isValidate(nameText)) {
            helper.setText(R.id.friend_feedback_name, nameText);
        }
        if (TextUtil.isValidate(avatarURL)) {
            SimpleDraweeView sdv_avatar = (SimpleDraweeView) helper.getView(R.id.friend_feedback_avatar);
            sdv_avatar.setController(AppPhotoConfig.getMainPhotoConfig(avatarURL, sdv_avatar, new BaseControllerListener<>()));
        }
        // getLastUpdate holds epoch milliseconds as a string; a value that is not a number makes
        // Long.parseLong throw NumberFormatException.
        String dateLong = item.getLastUpdate();
        if (TextUtil.isValidate(dateLong)) {
            Date date = new Date(Long.parseLong(dateLong));
            String dateStr = sdf.format(date);
            helper.setText(R.id.friend_feedback_date, dateStr);
        }
    }

    private void convertLeftIcon(AppViewHolder helper, RecoveryEntity item) {
        // Sizes the image to 105/375 of the screen width with an 80:105 aspect; on a 1080 px
        // screen that is 302 px wide (302.4 truncated) and 230 px high (230.09 truncated).
        int imageW = (int) (mScreenWidth * 105 * 1.0f / 375);
        SimpleDraweeView left_sdv = (SimpleDraweeView) helper.getView(R.id.left_sdv);
        ViewGroup.LayoutParams layoutParams = left_sdv.getLayoutParams();
        layoutParams.width = imageW;
        layoutParams.height = (int) (imageW * 80.0f / 105);
        left_sdv.setLayoutParams(layoutParams);
        String imagePath = item.getImagePath();
        if (TextUtil.isValidate(imagePath)) {
            left_sdv.setController(AppPhotoConfig.getMainPhotoConfig(imagePath, left_sdv, new BaseControllerListener<>()));
        }
    }

    /**
     * A null or invalid title hides the title view instead of leaving an empty line.
     */
    private void convertTitle(AppViewHolder helper, RecoveryEntity item) {
        String title = item.getTitle();
        if (TextUtil.isValidate(title)) {
            helper.setVisible(R.id.friend_feedback_title, true);
            helper.setText(R.id.friend_feedback_title, title);
        } else {
            helper.setVisible(R.id.friend_feedback_title, false);
        }
    }

    /**
     * Text shorter than maxLength comes back unchanged; anything else keeps its first maxLength -
     * 3 characters plus the reminder, so with 120 a 200-character post becomes 117 characters and
     * the suffix. A string of exactly maxLength is also cut.
     */
    private String truncateString(String originalString, int maxLength) {
        String remindStr = "... 【点击动态看详情】";
        String truncatedString = originalString;

        if (originalString == null || originalString.length() < maxLength) {
            // 原字符串为空或长度小于最大长度，则直接返回原字符串
            return originalString;
        } else if (maxLength < 3) {
            // 最大长度小于3，则无法在截取的字符串后添加省略号，直接返回前3个字符
            return originalString.substring(0, 3);
        } else {
            // 截取最大长度减去3个字符，然后添加省略号
            truncatedString = originalString.substring(0, maxLength - 3) + remindStr;
        }
        return truncatedString;
    }

    /**
     * Content goes through truncateString first, so the visibility check sees the shortened text;
     * null content hides the view.
     */
    private void convertContent(AppViewHolder helper, RecoveryEntity item) {
        String content = item.getContent();
        String newContent = truncateString(content, MAX_DEMO_DYNAMIC_LEN);
        if (TextUtil.isValidate(newContent)) {
            helper.setVisible(R.id.friend_feedback_content, true);
            helper.setText(R.id.friend_feedback_content, newContent);
        } else {
            helper.setVisible(R.id.friend_feedback_content, false);
        }
    }

    /**
     * Walks the ContextWrapper chain from the row's context until it reaches an Activity, and
     * returns null when the chain ends without one; the login redirect needs an Activity even when
     * the view's context is a wrapper.
     */
    private Activity getActivity(AppViewHolder holder) {
        Context context = holder.itemView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Like, avatar, share, follow, whole-row and more-comments taps are only registered here; the
     * listener set on this adapter decides what they do.
     */
    private void convertDynamic(AppViewHolder helper, RecoveryEntity item) {
        //点动态
        helper.addOnClickListener(R.id.dynamic_like_iv);
        helper.addOnClickListener(R.id.dynamic_like_count_tv);
        helper.addOnClickListener(R.id.avatar_dynamic_sdv);

        helper.addOnClickListener(R.id.dynamic_share_iv);
        helper.addOnClickListener(R.id.follow_tv);

        helper.addOnClickListener(R.id.item_friend_dynamic_root_rl);

        helper.addOnClickListener(R.id.comment_slv_more);

        helper.setOnTouchListener(R.id.dynamic_like_iv, ColorFilterUtil.TouchFocusChange());
        helper.setOnTouchListener(R.id.dynamic_like_count_tv, ColorFilterUtil.TouchFocusChange());

        //动态
        convertDynamicUserInfo(helper, item);
        //动态正文
        convertDynamicContent(helper, item);
        //图片
        convertPictures(helper, item);

        convertFollow(helper, item);
        //点赞
        convertLikeCount(helper, item);
        //删除
        convertDynamicDelete(helper, item);

        // Unlike the feedback row, a missing timestamp here clears the date text.
        String dateLong = item.getLastUpdate();
        if (TextUtil.isValidate(dateLong)) {
            Date date = new Date(Long.parseLong(dateLong));
            String dateStr = sdf.format(date);
            helper.setText(R.id.dynamic_date_tv, dateStr);
        } else {
            helper.setText(R.id.dynamic_date_tv, "");
        }
        //评论
        convertComment(helper, item);
    }

    /**
     * The delete button shows only when the user is logged in, the post author's id equals the
     * stored user's id and LumbarUserManager reports user type 2; in every other case it is
     * INVISIBLE, so it still takes its space.
     */
    private void convertDynamicDelete(AppViewHolder helper, RecoveryEntity item) {
        helper.addOnClickListener(R.id.dynamic_delete_tv);
        helper.setOnTouchListener(R.id.dynamic_delete_tv, ColorFilterUtil.TouchFocusChange());
        View layout = helper.getView(R.id.dynamic_delete_tv);
        if (AppContext.isLogin()) {
            UserMeta userMeta = item.getUserMeta();
            boolean show = false;
            if (TextUtil.isValidate(userMeta)) {
                String uid = userMeta.getId();
                if (TextUtil.isValidate(uid) && uid.equals(AppContext.getPreferences().getUserMeta().getId())
                        && LumbarUserManager.getUserType() == 2) {
                    show = true;
                }
            }
            if (show) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.INVISIBLE);
            }
        } else {
            layout.setVisibility(View.INVISIBLE);
        }

    }

    private void convertComment(AppViewHolder helper, RecoveryEntity item) {

        // getReplyNum is parsed as an int, so a null or non-numeric value throws here; zero hides
        // the whole comment block and skips the rest.
        int replyNum = Integer.parseInt(item.getReplyNum());
        if (replyNum == 0) {
            helper.setGone(R.id.dynamic_comment_root_rl, false);
            return;
        }

        //<demoReplies>
        helper.setGone(R.id.dynamic_comment_root_rl, true);
        List<DynamicCommentBean> demoReplies = item.getDemoReplies();

        //每条评论内容截断到 MAX_DEMO_DYNAMIC_LEN
        if (demoReplies != null) {
            // The shortened text is written back into each bean, so a later bind cuts it again;
            // the first 117 characters stay the same, so the result does not change.
            for (int i = 0; i < demoReplies.size(); i++) {
                DynamicCommentBean bean = demoReplies.get(i);
                String comment = bean.getContent();
                comment = truncateString(comment, MAX_DEMO_DYNAMIC_LEN);
                bean.setContent(comment);
            }
        }

        View layout_more = helper.getView(R.id.comment_slv_more);

        //检查是否有数据 MoreCommentLayout
        StaticLayoutView[] staticLayoutViews = null;
        // replyNum is already non-zero here, so a negative count or a null reply list both end in
        // the final else, which hides the block and the more link.
        if (replyNum >= 0 && demoReplies != null) {
            int dataSize = demoReplies.size();
            if (dataSize == 0) {
                helper.setGone(R.id.dynamic_comment_root_rl, false);
            } else {
                helper.setGone(R.id.dynamic_comment_root_rl, true);
            }

            // Only two comment slots exist; the more link is a separate view.
            staticLayoutViews = helper.getViewsForStaticLayoutView(R.id.comment_slv_1, R.id.comment_slv_2);
            // With three or more replies and at least two previews, the more link is shown and
            // both slots filled; with fewer previews they are listed directly.
            if (replyNum >= 3) {
                //3条及以上我们使用 查看更多

                if (dataSize >= 2) {
                    layout_more.setVisibility(View.VISIBLE);
                    helper.setStaticLayoutViewLayout(R.id.comment_slv_more, item.getMoreCommentLayout());
                    //展示评论 固定只展示2条
                    for (int i = 0; i < 2; i++) {
                        // Picks the first and the last preview: with 5 previews, i=0 gives 3,
                        // which is reset to 0, and i=1 gives 4, so the slots show replies 0 and 4;
                        // with exactly 2 they show 0 and 1.
                        int index = (dataSize - 2) + i;
                        if (index == (dataSize - 2)) index = 0;
                        staticLayoutViews[i].setVisibility(View.VISIBLE);
                        DynamicCommentBean bean = demoReplies.get(index);
                        // Replies carrying media get the layout with an icon; both layouts are
                        // taken from the bean with the adapter's context.
                        if (TextUtil.isValidate(bean.getMediaPackList())) {
                            staticLayoutViews[i].setLayout(bean.getCommentLayoutWithIcon(mContext));
                        } else {
                            staticLayoutViews[i].setLayout(bean.getCommentLayoutWithoutIcon(mContext));
                        }
                    }
                } else {//如果不够2条数据，我们直接显示
                    layout_more.setVisibility(View.GONE);
                    // Slots beyond the preview count are set GONE so nothing from an earlier bind
                    // stays visible.
                    for (int i = 0; i < 2; i++) {
                        if (i >= dataSize) {
                            staticLayoutViews[i].setVisibility(View.GONE);
                        } else {
                            staticLayoutViews[i].setVisibility(View.VISIBLE);
                            DynamicCommentBean bean = demoReplies.get(i);
                            if (TextUtil.isValidate(bean.getMediaPackList())) {
                                staticLayoutViews[i].setLayout(bean.getCommentLayoutWithIcon(mContext));
                            } else {
                                staticLayoutViews[i].setLayout(bean.getCommentLayoutWithoutIcon(mContext));
                            }
                        }
                    }
                }
            } else {//3个以下，我们直接显示
                layout_more.setVisibility(View.GONE);
                for (int i = 0; i < 2; i++) {
                    if (i >= dataSize) {
                        staticLayoutViews[i].setVisibility(View.GONE);
                    } else {
                        staticLayoutViews[i].setVisibility(View.VISIBLE);
                        DynamicCommentBean bean = demoReplies.get(i);
                        if (TextUtil.isValidate(bean.getMediaPackList())) {
                            staticLayoutViews[i].setLayout(bean.getCommentLayoutWithIcon(mContext));
                        } else {
                            staticLayoutViews[i].setLayout(bean.getCommentLayoutWithoutIcon(mContext));
                        }
                    }
                }
            }
        } else {
            helper.setGone(R.id.dynamic_comment_root_rl, false);
            layout_more.setVisibility(View.GONE);
        }
    }

    private void convertFollow(AppViewHolder helper, RecoveryEntity item) {
        UserMeta userMeta = item.getUserMeta();
        // A missing user meta counts as not followed.
        boolean followed = userMeta != null && userMeta.isIs_followed();
        if (followed) {
            // The followed state uses the string resource with white text and a solid background;
            // the other state uses a literal label, #00D2D2 text and an outlined background.
            helper.setText(R.id.follow_tv, R.string.button_followed);
            helper.setTextColor(R.id.follow_tv, Color.parseColor("#FFFFFF"));
            helper.setBackgroundRes(R.id.follow_tv, R.drawable.bg_blue_solid_15_circular_out);
        } else {
            helper.setText(R.id.follow_tv, "+关注");
            helper.setTextColor(R.id.follow_tv, Color.parseColor("#00D2D2"));
            helper.setBackgroundRes(R.id.follow_tv, R.drawable.bg_blue_15_circular_out);
        }
    }

    private void convertLikeCount(AppViewHolder helper, RecoveryEntity item) {
        //点赞
        boolean isLike = item.isPraised();
        boolean show = false;
        // The filled icon needs both a login and isPraised; logged-out users always see the
        // unselected icon.
        if (AppContext.isLogin() && isLike) {
            show = true;
        }
        if (show) {
            helper.setImageResource(R.id.dynamic_like_iv, R.drawable.health_zan);
        } else {
            helper.setImageResource(R.id.dynamic_like_iv, R.drawable.health_zan_unselect);
        }
        //方向点赞数
        int countLike = Integer.parseInt(item.getPraiseNum());
        if (countLike < W_LEVEL) {
            helper.setText(R.id.dynamic_like_count_tv, String.format("%d", countLike));
        } else if (countLike < MAX_LIKE_COUNT) {
            // Example: 12345 likes becomes 1.2345 and prints as 1.2万; the float product is divided
            // by a double, so the format receives a double.
            helper.setText(R.id.dynamic_like_count_tv, String.format("%.1f万", countLike * 1.0f / 10000.0));
        } else {
            // Every count of MAX_LIKE_COUNT or more formats the same constant.
            helper.setText(R.id.dynamic_like_count_tv, String.format("%.1f万", 999.9999));
        }
    }

    /**
     * A new grid adapter is built on every bind; without pictures the recycler is collapsed to
     * height 0 rather than hidden.
     */
    private void convertPictures(AppViewHolder helper, RecoveryEntity item) {
        final List<MediaPack> pictures = item.getMediaPackList();
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.dynamic_pictures_recycler);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (TextUtil.isValidate(pictures)) {
            //初始化12dp
            //如果是大于3张显示6dp
            final int width = mScreenWidth - DensityUtil.dip2px(62 + 62);
            int number_width = (int) ((width - DensityUtil.dip2px(12)) * 1.0f / 3);//数字图
            // More than three pictures need two rows: two cells plus the 6 dp row gap, 466 px in
            // the example above with dip2px(6) = 18.
            if (pictures.size() > 3) {
                layoutParams.height = number_width * 2 + DensityUtil.dip2px(6);
            } else {
                layoutParams.height = number_width;
            }
            layoutParams.width = width;

            recyclerView.setLayoutManager(new GridLayoutManager(helper.itemView.getContext(), 3));

            FriendDynamicPicturesAdapter adapter = new FriendDynamicPicturesAdapter(pictures);

            // A tap on a picture opens the viewer at that position, using the picture list
            // captured by this bind.
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.item_dynamic_picture_iv: {
                            clickItemPicture(position, pictures);
                        }
                        break;
                    }
                }
            });

            recyclerView.setAdapter(adapter);
        } else {
            layoutParams.height = 0;
        }
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Passes the original-size URL of every picture in order, so START_INDEX points at the tapped
     * one inside IMG_LIST.
     */
    private void clickItemPicture(int position, List<MediaPack> pictures) {
        Intent intent = new Intent(mContext, ViewPagerActivity.class);
        intent.putExtra("START_INDEX", position);
        ArrayList<String> data = new ArrayList<>();
        for (MediaPack pack : pictures) {
            data.add(pack.getOrigin());
        }
        intent.putStringArrayListExtra("IMG_LIST", data);
        mContext.startActivity(intent);
    }

    /**
     * Uses the same 120-character cut as feedback rows; null text is written as an empty string
     * instead of hiding the view.
     */
    private void convertDynamicContent(AppViewHolder helper, RecoveryEntity item) {
        String content = item.getContent();

        String newContent = truncateString(content, MAX_DEMO_DYNAMIC_LEN);

        if (TextUtil.isValidate(newContent)) {
            helper.setText(R.id.dynamic_content_tv, newContent);
        } else {
            helper.setText(R.id.dynamic_content_tv, "");
        }
    }

    private void convertDynamicUserInfo(AppViewHolder helper, RecoveryEntity item) {
        UserMeta userMeta = item.getUserMeta();
        // Returns early without user meta, so name and avatar are not written for this item.
        if (!TextUtil.isValidate(userMeta)) return;
        String nameText = userMeta.getNickname();
        String avatarURL = userMeta.getImageThumb();
        if (TextUtil.isValidate(nameText)) {
            helper.setText(R.id.dynamic_name_tv, nameText);
        }
        if (TextUtil.isValidate(avatarURL)) {
            helper.setSimpleDraweeView(R.id.avatar_dynamic_sdv, avatarURL);
        }
    }

    /**
     * Click handling is attached once to the shared nested adapter; only its list changes between
     * binds.
     */
    private void convertConvalescent(AppViewHolder helper, RecoveryEntity item) {
        helper.addOnClickListener(R.id.all_daren_ll);
        helper.setOnTouchListener(R.id.all_daren_ll, ColorFilterUtil.TouchFocusChange());
        final List<DarenEntity> convalescentBeanList = item.getDarenEntityList();
        RecyclerView mHorRecyclerView = (RecyclerView) helper.getView(R.id.item_convalescent_recyclerview);

        if (mHorLayoutManager == null) {
            // Kept in a field so repeated binds reuse the same horizontal layout manager.
            mHorLayoutManager = new LinearLayoutManager(helper.itemView.getContext());//获取存储recycleView的LayoutManager *
            mHorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }

        // The adapter and its click listener are built on the first bind only; later binds reuse
        // them and hand over the new list. The listener reads the adapter's current list.
        if (convalescentAdapter == null) {
            convalescentAdapter = new RecoveryConvalescentAdapter(convalescentBeanList);
            convalescentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                    // Reads the adapter's current data, so after setNewData the position refers to
                    // the newest list.
                    DarenEntity darenEntity = (DarenEntity) adapter.getData().get(position);

                    switch (view.getId()) {
                        case R.id.follow_tv: {//关注
                            // Logged-out users are sent to login through the Activity found from
                            // the holder captured on the first bind.
                            if (!AppContext.isLogin()) {
                                IntentUtil.toLoginActivity(getActivity(helper));
                            } else {
                                followUser(darenEntity, position);
                            }
                        }
                        break;
                        case R.id.chat_tv: {//聊天
                            String uid = darenEntity.getId();
                            String nickname = darenEntity.getNickname();
                            // Opens a single chat keyed by the featured user's id and nickname.
                            mContext.startActivity(new Intent(mContext, ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_SINGLE)
                                    .putExtra("userId", uid).putExtra("nickName", nickname));
                        }
                        break;
                        case R.id.root_view: {//点击根布局
                            String uid = darenEntity.getId();
                            // Casts mContext directly, so this needs the adapter to hold an
                            // Activity context.
                            IntentUtil.toHisSessionActivity((Activity) mContext, uid);
                        }
                        break;
                    }
                }
            });
        } else {
            convalescentAdapter.setNewData(convalescentBeanList);
        }

        mHorRecyclerView.setLayoutManager(mHorLayoutManager);
        mHorRecyclerView.setAdapter(convalescentAdapter);
    }

    private void followUser(final DarenEntity darenEntity, final int position) {
        // Requests the opposite of the current follow state; the entity only changes once the
        // request succeeds.
        final boolean followed = !darenEntity.isFollowed();
        DataController.postFollowDaren(this, darenEntity.getId(), followed, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Stores the state the server returned and redraws only that strip cell.
                darenEntity.setFollowed(data);
                convalescentAdapter.notifyItemChanged(position);
                //处理关注数据
                UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();
                if (TextUtil.isValidate(userInfoBean)) {
                    int follow_num = Integer.parseInt(userInfoBean.getFollow_num());
                    if (data) {
                        follow_num++;
                    } else {
                        follow_num--;
                    }
                    if (follow_num < 0) follow_num = 0;
                    userInfoBean.setFollow_num(String.valueOf(follow_num));
                    AppContext.getPreferences().setUserInfoBean(userInfoBean);
                }
            }

            // On failure nothing is changed, so the cell keeps its previous state.
            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Does nothing until a banner row has been bound.
     */
    public void startBanner() {
        if (mBannerView != null) {
            mBannerView.startAutoPlay();
        }
    }

    public void stopBanner() {
        if (mBannerView != null) {
            mBannerView.stopAutoPlay();
        }
    }

    /**
     * The four entry areas only get click ids and a touch highlight; their taps go to the
     * adapter's child-click listener.
     */
    private void convertBanner(AppViewHolder helper, RecoveryEntity item) {
        helper.addOnClickListener(R.id.item_recovery_document_rl);
        helper.addOnClickListener(R.id.item_recovery_knowledge_rl);
        helper.addOnClickListener(R.id.item_recovery_case_rl);
        helper.addOnClickListener(R.id.item_recovery_resource_rl);

        helper.setOnTouchListener(R.id.item_recovery_document_rl, ColorFilterUtil.TouchFocusChange());
        helper.setOnTouchListener(R.id.item_recovery_knowledge_rl, ColorFilterUtil.TouchFocusChange());
        helper.setOnTouchListener(R.id.item_recovery_case_rl, ColorFilterUtil.TouchFocusChange());
        helper.setOnTouchListener(R.id.item_recovery_resource_rl, ColorFilterUtil.TouchFocusChange());

        // Sizing and view lookup happen whenever the holder's banner differs from the held one.
        // Later binds of the same banner only reload its data and restart it.
        if (mBannerView != helper.getView(R.id.item_recovery_banner)) {
            mBannerView = (Banner) helper.getView(R.id.item_recovery_banner);
            //调整高度

            int w = mScreenWidth - DensityUtil.dip2px(12 * 2);
            int h = (int) (w * 155 * 1f / 351);
            ViewGroup.LayoutParams layoutParams = mBannerView.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            mBannerView.setLayoutParams(layoutParams);
            View home_page_banner_cover_ccv = helper.getView(R.id.home_page_banner_cover_ccv);
            ViewGroup.LayoutParams cooverLayoutParams = home_page_banner_cover_ccv.getLayoutParams();
            cooverLayoutParams.width = w;
            cooverLayoutParams.height = h;
            home_page_banner_cover_ccv.setLayoutParams(cooverLayoutParams);

            loadBannerData(item);

            mBannerView.start();
        } else {
            loadBannerData(item);
            mBannerView.start();
        }
    }

    /**
     * mBannerList is assigned first because getBannerTitles and getBannerPaths iterate it; titles
     * and images are then set as two lists of equal length.
     */
    private void loadBannerData(RecoveryEntity item) {
        //设置图片集合
        mBannerList = item.getBannerBeanList();
        //设置标题集合（当banner样式有显示title时）
        List<String> regularTitles = getBannerTitles();
        mBannerView.setBannerTitles(regularTitles);
        mBannerView.setBannerStyle(Banner.NUM_INDICATOR_TITLE);
        mBannerView.setIndicatorGravity(Banner.CENTER);

        List<String> regularPaths = getBannerPaths();
        mBannerView.setImages(regularPaths);
        //设置图片加载器
        mBannerView.setImageLoader(new FrescoImageLoader());
        // Banner taps come back to onBannerClick, which reads mBannerList.
        mBannerView.setOnBannerListener(this);
    }

    private void convertTab(AppViewHolder helper, RecoveryEntity item) {

    }

    @Override
    public void onBannerClick(int position) {
        // Ignores positions past the end of the last loaded list, and every tap when no list has
        // been loaded.
        if (mBannerList == null || mBannerList.size() - 1 < position) {
            return;
        }
        RecommendBean recommendBean = mBannerList.get(position);
        String type = recommendBean.getType();
        Intent intent = new Intent(mContext, EvaluateDetailActivity.class);
        // advert opens the detail screen as TYPE 11 with the skip URL; invite opens
        // ReCommendActivity, which needs mContext to be an Activity; any other type is treated as
        // a post.
        if ("advert".equals(type) || "invite".equals(type)) {
            if ("advert".equals(type)) {//广告 跳转EvaluateDetailActivity
                intent.putExtra("TYPE", 11);
                intent.putExtra("fromShowAdActivity", true);
                intent.putExtra("url", recommendBean.getSkip_url());
                mContext.startActivity(intent);
            } else {//邀请 跳转ReCommendActivity
                ReCommendActivity.newInstance((Activity) mContext);
            }
        } else {
            // Builds a post holding only the banner's id, title and author, so the detail screen
            // opens it as TYPE 2.
            PostInfoBean postInfoBean = new PostInfoBean();
            postInfoBean.setId(recommendBean.getId());
            postInfoBean.setTitle(recommendBean.getTitle());
            postInfoBean.setUserMeta(recommendBean.getUserMeta());//作者的头像等信息
            intent.putExtra("MODEL_BEAN", postInfoBean);
            intent.putExtra("TYPE", 2);
            mContext.startActivity(intent);
        }
    }
}
