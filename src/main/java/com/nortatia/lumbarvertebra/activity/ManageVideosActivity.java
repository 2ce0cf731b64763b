/*
 * Lists exercise videos from ApiService in pages of 10 and lets the user add, edit or delete them.
 * Scrolling to the bottom loads the next page. Its start index counts only server items held,
 * leaving out videos added here, which addedCount tracks. Create and edit go through
 * CreateOrUpdateVideoActivity for a result: a returned video is merged into videoList and the
 * adapter without a refetch, otherwise page 1 is reloaded, deferred through reloadPending while a
 * load runs. finish reports RESULT_OK once any add, edit or delete has succeeded.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.adapter.course.VideosAdapter;
import com.nortatia.lumbarvertebra.model.media.GenericApiResponse;
import com.nortatia.lumbarvertebra.model.media.VideoItem;
import com.nortatia.lumbarvertebra.utils.Constant;
import com.nortatia.lumbarvertebra.utils.network.ApiClient;
import com.nortatia.lumbarvertebra.utils.network.ApiService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 管理视频界面（动作列表）
 * 支持分页
 */
public class ManageVideosActivity extends BaseActivity {

    private static final String TAG = "ManageVideosActivity";

    private RecyclerView recyclerViewVideos;
    private FloatingActionButton fabAddVideo;
    private ProgressBar progressBar;
    private TextView tvEmptyList;

    private VideosAdapter videosAdapter;
    private List<VideoItem> videoList = new ArrayList<>();
    /**
     * Created in loadData; loadVideos and deleteVideoItem call through it, so neither may run
     * before loadData.
     */
    private ApiService apiService;

    // 用于标记是否有数据更改，finish时传递给上一页
    private boolean mDataChanged = false;

    // 分页相关变量
    private int currentPage = 1;
    /**
     * Besides the request size, this is the last-page threshold: any page shorter than 10 ends
     * paging.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Set at the start of loadVideos and cleared in both callbacks, so only one page request is in
     * flight at a time.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Records a page-1 reload asked for while another load was running; runPendingReload starts it
     * once that load ends.
     */
    private boolean reloadPending = false;
    // Videos added here sit at the head of videoList but at the end of the server's list, so
    // they do not count towards the next page's start index.
    private int addedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_videos);
    }

    @Override
    protected void findView() {
        TextView title = findViewById(R.id.toolbar_title);
        // The null check lets the screen work with a layout that has no toolbar title.
        if (title != null) {
            title.setText("管理动作");
        }

        recyclerViewVideos = findViewById(R.id.recyclerViewVideos);
        fabAddVideo = findViewById(R.id.fabAddVideo);
        progressBar = findViewById(R.id.progressBar);
        tvEmptyList = findViewById(R.id.tvEmptyList);

        // Needs recyclerViewVideos, which is looked up just above.
        setupRecyclerView();
    }

    @Override
    protected void setListener() {
        fabAddVideo.setOnClickListener(view -> {
            Intent intent = new Intent(ManageVideosActivity.this, CreateOrUpdateVideoActivity.class);
            // The editor is opened in create mode. The result handler decides add or edit from the
            // separate is_edit_mode_result extra it returns.
            intent.putExtra("extra_is_edit_mode", false);
            startActivityForResult(intent, Constant.REQUEST_CODE_CREATE_UPDATE_VIDEO);
        });

        // Adapter的点击事件已经在Adapter构造函数中传入
    }

    @Override
    protected void loadData() {
        apiService = ApiClient.getShenyaoClient().create(ApiService.class);
        loadVideos(currentPage); // 首次加载第一页
    }

    private void setupRecyclerView() {
        recyclerViewVideos.setLayoutManager(new LinearLayoutManager(this));
        // A row click opens the editor in edit mode with that video. The delete callback passes
        // the adapter position that removeVideo later uses.
        videosAdapter = new VideosAdapter(this,
                (video) -> {
                    Intent intent = new Intent(ManageVideosActivity.this, CreateOrUpdateVideoActivity.class);
                    intent.putExtra("extra_is_edit_mode", true);
                    intent.putExtra("extra_video_item", video);
                    startActivityForResult(intent, Constant.REQUEST_CODE_CREATE_UPDATE_VIDEO);
                },
                (video, position) -> {
                    showDeleteConfirmationDialog(video, position);
                });
        recyclerViewVideos.setAdapter(videosAdapter);

        // 添加滚动监听器实现分页
        recyclerViewVideos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // 当滚动到接近底部时，加载下一页
                    if (!isLoading && !isLastPage) {
                        // This fires when the last visible row reaches the end of the list.
                        // pastVisibleItems >= 0 rules out the -1 returned when no rows are laid
                        // out. A first page of fewer than 10 items sets isLastPage, so it does not
                        // ask for more.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                            // The page is advanced before the request. Both failure paths step it
                            // back, so the next scroll retries the same page.
                            currentPage++; // 加载下一页
                            loadVideos(currentPage);
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载视频数据 (支持分页)
     * @param page 当前要加载的页码
     */
    private void loadVideos(int page) {
        // This guard also makes a reload called during a running load a no-op, which is why
        // onActivityResult uses reloadPending instead.
        if (isLoading) return; // 避免重复加载
        isLoading = true;
        // The spinner and empty-text reset apply only to the first page; later pages load without
        // a spinner.
        if (page == 1) {
            progressBar.setVisibility(View.VISIBLE);
            tvEmptyList.setVisibility(View.GONE);
        }

        // 根据 page 和 PAGE_SIZE 计算 startIndex 和 count
        int startIndex = page == 1 ? 1 : videoList.size() - addedCount + 1; // API startIndex 从 1 开始
        int count = PAGE_SIZE;              // 每页加载的数量

        // For example, with 20 items loaded, the next page gives startIndex 21 and asks for items 21 to 30.
        Call<GenericApiResponse<List<VideoItem>>> call = apiService.getVideos(startIndex, count);
        // Each callback body is posted to the UI thread, as it touches views and the shared paging
        // fields.
        call.enqueue(new Callback<GenericApiResponse<List<VideoItem>>>() {
            @Override
            public void onResponse(Call<GenericApiResponse<List<VideoItem>>> call, Response<GenericApiResponse<List<VideoItem>>> response) {
                runOnUiThread(() -> {
                    isLoading = false; // 加载结束
                    progressBar.setVisibility(View.GONE);

                    if (response.isSuccessful() && response.body() != null) {
                        List<VideoItem> fetchedVideos = response.body().getData();

                        // A first page replaces everything and zeroes addedCount, since the fresh
                        // server list now contains the videos added earlier.
                        if (page == 1) {
                            // 加载第一页，清空旧数据
                            videoList.clear();
                            addedCount = 0;
                            videoList.addAll(fetchedVideos);
                            videosAdapter.setVideos(videoList);
                        } else {
                            // 加载更多，追加数据
                            videoList.addAll(fetchedVideos);
                            // videoList and the adapter are updated in parallel here, as in every
                            // other change.
                            videosAdapter.addVideos(fetchedVideos); // 追加到Adapter
                        }

                        // 判断是否为最后一页
                        if (fetchedVideos.size() < PAGE_SIZE) {
                            isLastPage = true;
                        }

                        updateEmptyView(); // 更新空视图状态

                    } else {
                        Log.e(TAG, "加载视频失败: " + response.message());
                        Toast.makeText(ManageVideosActivity.this, "加载视频失败: " + response.code(), Toast.LENGTH_SHORT).show();
                        // Only pages after the first step currentPage back; page 1 stays 1.
                        if (page > 1) currentPage--; // 加载失败，回退页码
                        updateEmptyView();
                    }
                    // Runs after isLoading is cleared, otherwise the reload would hit the guard in
                    // loadVideos and be skipped.
                    runPendingReload();
                });
            }

            @Override
            public void onFailure(Call<GenericApiResponse<List<VideoItem>>> call, Throwable t) {
                runOnUiThread(() -> {
                    isLoading = false; // 加载结束
                    progressBar.setVisibility(View.GONE);
                    Log.e(TAG, "网络错误，加载视频失败", t);
                    Toast.makeText(ManageVideosActivity.this, "网络错误，加载视频失败", Toast.LENGTH_SHORT).show();
                    if (page > 1) currentPage--; // 加载失败，回退页码
                    updateEmptyView();
                    runPendingReload();
                });
            }
        });
    }

    /**
     * Clears the pending flag before loading, resets to page 1 and reopens paging; that page then
     * replaces the whole list.
     */
    private void runPendingReload() {
        if (!reloadPending) return;
        reloadPending = false;
        currentPage = 1;
        isLastPage = false;
        loadVideos(currentPage);
    }

    private void updateEmptyView() {
        if (videoList.isEmpty()) {
            tvEmptyList.setVisibility(View.VISIBLE);
            recyclerViewVideos.setVisibility(View.GONE);
        } else {
            tvEmptyList.setVisibility(View.GONE);
            recyclerViewVideos.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示删除确认对话框
     */
    private void showDeleteConfirmationDialog(VideoItem video, int position) {
        // The position captured when the row was clicked is passed through to the delete call
        // unchanged.
        new AlertDialog.Builder(this)
                .setTitle("删除视频")
                .setMessage("确定要删除康复动作视频 “" + video.getVideoName() + "” 吗？")
                .setPositiveButton("删除", (dialog, which) -> {
                    deleteVideoItem(video, position);
                })
                .setNegativeButton("取消", null) // 点击取消时不执行任何操作
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * 调用 API 删除视频
     */
    private void deleteVideoItem(VideoItem video, int position) {
        ProgressDialog progressDialog = new ProgressDialog(ManageVideosActivity.this);
        progressDialog.setMessage("正在删除...");
        // The dialog cannot be dismissed, so the user cannot act on the list while the delete
        // runs.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Call<GenericApiResponse<Void>> call = apiService.deleteVideo(video.getId());
        call.enqueue(new Callback<GenericApiResponse<Void>>() {
            @Override
            public void onResponse(Call<GenericApiResponse<Void>> call, Response<GenericApiResponse<Void>> response) {
                progressDialog.dismiss();
                // Success is judged by the HTTP status alone; the response body is not read.
                if (response.isSuccessful()) {
                    Toast.makeText(ManageVideosActivity.this, "视频已删除", Toast.LENGTH_SHORT).show();
                    // 从界面移除
                    videosAdapter.removeVideo(position);
                    // The index is found before removal. If the video is among the first
                    // addedCount entries, which were added here, addedCount drops so later start
                    // indexes stay right. Deleting a server-loaded video leaves it alone: with 20
                    // loaded, one deleted gives startIndex 20.
                    int index = videoList.indexOf(video);
                    if (index >= 0 && index < addedCount) addedCount--;
                    videoList.remove(video); // 也从本地列表移除
                    updateEmptyView();
                    mDataChanged = true;
                } else {
                    Toast.makeText(ManageVideosActivity.this, "删除失败: " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericApiResponse<Void>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ManageVideosActivity.this, "网络错误，删除失败", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "删除视频错误", t);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result counts as a change for finish, even when no video comes back.
        if (requestCode == Constant.REQUEST_CODE_CREATE_UPDATE_VIDEO && resultCode == RESULT_OK) {
            mDataChanged = true;
            if (data != null && data.hasExtra("video_item_result")) {
                VideoItem returnedVideo = data.getParcelableExtra("video_item_result");
                boolean isEditMode = data.getBooleanExtra("is_edit_mode_result", false);

                if (returnedVideo != null) {
                    if (isEditMode) {
                        // Edits are matched by id. TextUtils.equals accepts null ids, and only the
                        // first match in videoList is replaced.
                        videosAdapter.updateVideoItem(returnedVideo);
                        // 同时更新本地列表
                        for (int i = 0; i < videoList.size(); i++) {
                            if (TextUtils.equals(videoList.get(i).getId(), returnedVideo.getId())) {
                                videoList.set(i, returnedVideo);
                                break;
                            }
                        }
                    } else {
                        videosAdapter.addVideoItem(returnedVideo);
                        // New videos go to the head locally, and addedCount keeps them out of the
                        // next page's start index.
                        videoList.add(0, returnedVideo); // 也添加到本地列表头部
                        addedCount++;
                    }
                    updateEmptyView();
                    // Scrolls to the top after both adds and edits.
                    recyclerViewVideos.scrollToPosition(0);
                }
            } else {
                // 返回数据不完整时重新加载第一页
                currentPage = 1;
                // isLastPage is cleared so paging can continue after the reload. If a load is
                // already running, this reload starts when that load ends.
                isLastPage = false;
                // During a running load the reload is only flagged; runPendingReload starts it
                // when that load's callback finishes.
                if (isLoading) {
                    reloadPending = true;
                } else {
                    loadVideos(currentPage);
                }
            }
        }
    }

    // 覆盖 finish() 方法，在销毁 Activity 前设置结果
    @Override
    public void finish() {
        // The previous screen receives RESULT_OK if any add, edit or delete succeeded here, and
        // RESULT_CANCELED otherwise.
        if (mDataChanged) {
            setResult(Activity.RESULT_OK); // 告知上一页有数据变化
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.finish();
    }
}
