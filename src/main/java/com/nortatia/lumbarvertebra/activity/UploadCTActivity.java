/*
 * Composes a new image post or edits an existing one, of type MED_IMAGE: text content plus up to
 * nine images laid out in a GridLayout. A "post_info" extra switches to edit mode, filling postId,
 * the text and the existing media; without it a new post is created. Image picks come back in
 * onActivityResult, which rebuilds mediaPacks from the post's own media plus the new local paths
 * and redraws the grid. submitPost checks the input, re-saves every local image into the app's
 * image folder, then sends a create or an update depending on postId.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.api.post.PostRequest;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.util.EditTextLimiter;
import com.nortatia.lumbarvertebra.util.ImageLoader;
import com.nortatia.lumbarvertebra.util.NetworkUtils;
import com.nortatia.lumbarvertebra.util.StoragePaths;
import com.nortatia.lumbarvertebra.util.ToastUtils;
import com.nortatia.lumbarvertebra.model.MediaPack;
import com.nortatia.lumbarvertebra.model.PostInfo;

import java.io.File;
import java.util.ArrayList;

public class UploadCTActivity extends BaseActivity {
    private EditText contentEdit;
    private PostInfo postInfo;
    private String postId;
    /**
     * onActivityResult handles results only under this request code, and only with RESULT_OK.
     */
    private final static int REQUEST_CODE_SELECT_IMAGE = 2;
    GridLayout mediaGrid;
    /**
     * Holds both server images (origin set) and picked files (localPath set); the grid, the media
     * check and the request all read this same list.
     */
    ArrayList<MediaPack> mediaPacks = new ArrayList<>();
    ArrayList<String> selectedPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_ct);
    }

    @Override
    protected void initViews() {
        contentEdit = (EditText) findViewById(R.id.edittext_content);
        mediaGrid = (GridLayout) findViewById(R.id.gridlayout);
    }

    @Override
    protected void initListeners() {
        EditTextLimiter.limitLength(this,contentEdit,160,"最多输入160个字");

        setLeftButton(getString(android.R.string.cancel),new DeleteCancelListener(this));
        setRightButton(getString(android.R.string.ok),new UploadOkListener(this));
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Any non-null extras bundle puts the screen in edit mode with the post's id, text and
        // media.
        if(bundle != null){
            postInfo = (PostInfo)bundle.getSerializable("post_info");
            postId = postInfo.getId();
            contentEdit.setText(postInfo.getContent());
            mediaPacks.addAll(postInfo.getMediaPackList());
        }

        showMediaGrid(mediaPacks, mediaGrid);

    }

    /**
     * True as soon as one pack has a local path or an origin URL; an empty list, or packs with
     * neither, give false.
     */
    private boolean  hasMediaPack(){
        boolean has = false;
        for (int i = 0; i < mediaPacks.size(); i++) {
            MediaPack media = mediaPacks.get(i);
            if (!TextUtils.isEmpty(media.getLocalPath()) || !TextUtils.isEmpty(media.getOrigin())) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Checks run in order: network, login, text, media. The first failure stops the submit, and a
     * user who is not logged in is sent to RegisterActivity without a toast.
     */
    final void submitPost() {
        String content = contentEdit.getText().toString().trim();
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(this, "网络不可用");
        } else if (!isLoggedIn()) {
            Intent intent = new Intent(this,RegisterActivity.class);
            startActivity(intent);
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "内容不能为空");
        } else if (!hasMediaPack()) {
            ToastUtils.show(this, "必须添加图片");
        } else {
            showLoading();

            for (MediaPack mediaPack : mediaPacks) {
                if (!TextUtils.isEmpty(mediaPack.getLocalPath())) {
                    // Each picked image is decoded and saved again under a name of the current
                    // millis plus a number from 1 to 10, for example millis 123456 and 7 giving
                    // "1234567"; the path saveBitmap returns replaces the pack's localPath.
                    Bitmap bitmap = BitmapFactory.decodeFile(mediaPack.getLocalPath());
                    String savePath = StoragePaths.getImageDir() + File.separator
                            + System.currentTimeMillis() + String.valueOf((int) (Math.random() * 10 + 1));
                    savePath = ImageLoader.saveBitmap(bitmap, savePath);
                    mediaPack.setLocalPath(savePath);
                }
            }

            PostRequest postRequest = new PostRequest(postId, EnumData.PostType.MED_IMAGE, "", content, mediaPacks);

            // An empty postId means a new post, which is also tracked as an event; otherwise the
            // existing post is updated.
            if(TextUtils.isEmpty(postId)) {
                trackEvent("看片_上传按钮点击_提交按钮点击");
                postRequest.send(new PostCreateHandler(this));
            } else{
                postRequest.update(new PostUpdateHandler(this));
            }
        }
    }

    /**
     * Fills grid cells from index 0 in list order, looking only at list indexes 0 to 8. Packs with
     * neither a local path nor an origin are skipped and take no cell, so validCount is the number
     * of cells filled. A local file is preferred over the origin URL and shown as a thumbnail of
     * at most 200 by 200.
     */
    private void showMediaGrid(ArrayList<MediaPack> mediaList, GridLayout mediaGrid) {
        int size = mediaList == null ? 0 : mediaList.size();
        int validCount = 0;

        for (int i = 0; i < size; i++) {
            if(i <= 8){ //最多放9个
                MediaPack mediaPack = mediaList.get(i);
                if(!TextUtils.isEmpty(mediaPack.getLocalPath()) || !TextUtils.isEmpty(mediaPack.getOrigin())){
                    ImageLoader.CompressOptions options = new ImageLoader.CompressOptions();
                    options.setMaxWidth(200);
                    options.setMaxHeight(200);
                    options.setSampleSize(1);
                    ImageView child = (ImageView) mediaGrid.getChildAt(validCount);
                    child.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(mediaPack.getLocalPath())) {
                        ImageLoader.displayLocalImage(child, new File(mediaPack.getLocalPath()), options);
                    } else{
                        ImageLoader.displayImage(child,mediaPack.getOrigin());
                    }

                    child.setOnClickListener(new MediaImageClickListener(this));
                    // The long-click listener gets both the pack and the list, so it can act on
                    // that entry in the list the grid shows.
                    child.setOnLongClickListener(new MediaImageLongClickListener(this, mediaPack, mediaList));
                    validCount++;
                }
            }
        }

        // The add cell goes right after the last image only while fewer than six are shown. With 2
        // images, cells 0 and 1 show images, cell 2 is the add button and cells 3 to 8 are hidden;
        // with six or more, no cell is hidden here, so cells keep the visibility they had from
        // earlier draws.
        if(validCount < 6){
            ImageView child = (ImageView) mediaGrid.getChildAt(validCount);
            child.setVisibility(View.VISIBLE);
            child.setImageResource(R.drawable.ic_add_picture);
            child.setOnClickListener(new AddPictureClickListener(this, mediaList));
            //隐藏后面的
            for (int i = validCount+1; i < 9; i++) {
                ImageView temp = (ImageView) mediaGrid.getChildAt(i);
                temp.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == RESULT_OK) {
            // The list is rebuilt, not appended to: the post's own media first, then each returned
            // path, so earlier picks missing from this result are dropped.
            selectedPaths = data.getStringArrayListExtra("select_result");

            mediaPacks.clear();

            if(postInfo != null) {
                mediaPacks.addAll(postInfo.getMediaPackList());
            }

            for (String path : selectedPaths){
                MediaPack pack = new MediaPack();
                pack.setLocalPath(path);
                mediaPacks.add(pack);
            }
            showMediaGrid(mediaPacks, mediaGrid);
        }
    }
}
