/*
 * Keeps its own list of videos and binds each to an item_video row with name, description, a
 * Glide-loaded thumbnail and a delete button. Callers replace, append, insert at the top, update
 * by id or remove by position through the public methods. Each of these changes the list first and
 * then sends the matching RecyclerView change notification. Taps go back through the two callback
 * interfaces: a row tap hands over the video, and a delete tap hands over the video and its
 * current adapter position, which a caller can pass to removeVideo.
 */
package com.nortatia.lumbarvertebra.adapter.course;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.model.media.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表适配器
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> {

    private Context context;
    /**
     * Owned by the adapter: setVideos and addVideos copy elements in, so later changes to a
     * caller's list show only once passed in again.
     */
    private List<VideoItem> videoList;
    /**
     * Either callback may be null, in which case the matching taps do nothing.
     */
    private OnItemClickListener listener;
    private OnDeleteClickListener deleteListener;

    /**
     * 视频点击监听器
     */
    public interface OnItemClickListener {
        void onItemClick(VideoItem video);
    }

    /**
     * 删除按钮点击监听器
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(VideoItem video, int position);
    }

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param listener 视频点击监听器
     * @param deleteListener 删除按钮点击监听器
     */
    public VideosAdapter(Context context, OnItemClickListener listener, OnDeleteClickListener deleteListener) {
        this.context = context;
        this.videoList = new ArrayList<>();
        this.listener = listener;
        this.deleteListener = deleteListener;
    }

    /**
     * 设置视频列表
     * 
     * @param videos 视频列表
     */
    public void setVideos(List<VideoItem> videos) {
        // A null argument just empties the list; the full refresh redraws every row.
        videoList.clear();
        if (videos != null) {
            videoList.addAll(videos);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加视频
     * 
     * @param videos 要添加的视频列表
     */
    public void addVideos(List<VideoItem> videos) {
        if (videos != null && !videos.isEmpty()) {
            // Insertion starts at the old size, so 10 existing plus 5 new notifies positions 10 to
            // 14.
            int startPosition = videoList.size();
            videoList.addAll(videos);
            notifyItemRangeInserted(startPosition, videos.size());
        }
    }

    /**
     * 移除视频
     * 
     * @param position 视频位置
     */
    public void removeVideo(int position) {
        // Out-of-range positions, including -1, are ignored.
        if (position >= 0 && position < videoList.size()) {
            videoList.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one are rebound so their positions stay current; removing
            // position 2 of 6 rebinds the 3 rows now at 2 to 4.
            notifyItemRangeChanged(position, videoList.size() - position);
        }
    }

    /**
     * 更新视频信息
     * 
     * @param video 更新后的视频信息
     */
    public void updateVideoItem(VideoItem video) {
        if (video == null || video.getId() == null) {
            return;
        }

        for (int i = 0; i < videoList.size(); i++) {
            // Only the first video with a matching id is replaced; no match leaves the list
            // unchanged.
            if (video.getId().equals(videoList.get(i).getId())) {
                videoList.set(i, video);
                notifyItemChanged(i);
                break;
            }
        }
    }
    
    /**
     * 添加新视频到列表顶部
     * 
     * @param video 要添加的视频
     */
    public void addVideoItem(VideoItem video) {
        if (video == null) {
            return;
        }
        
        // 将新视频添加到列表顶部
        videoList.add(0, video);
        notifyItemInserted(0);
        // 因为添加到顶部，所以后面的item位置都需要更新
        if (videoList.size() > 1) {
            // Every row below the new top item moved down by one, so those rows are rebound too.
            notifyItemRangeChanged(1, videoList.size() - 1);
        }
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // bind is called on every bind with the adapter's listeners, replacing the click handlers
        // left from the previous item.
        VideoItem video = videoList.get(position);
        holder.bind(video, listener, deleteListener);
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * 视频ViewHolder
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView ivVideoThumbnail;
        TextView tvVideoName;
        TextView tvVideoDesc;
        ImageButton btnDeleteVideo;

        VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            ivVideoThumbnail = itemView.findViewById(R.id.ivVideoThumbnail);
            tvVideoName = itemView.findViewById(R.id.tvVideoName);
            tvVideoDesc = itemView.findViewById(R.id.tvVideoDesc);
            btnDeleteVideo = itemView.findViewById(R.id.btnDeleteVideo);
        }

        void bind(VideoItem video, OnItemClickListener listener, OnDeleteClickListener deleteListener) {
            // 设置视频名称
            tvVideoName.setText(video.getVideoName());
            
            // 设置视频描述
            tvVideoDesc.setText(video.getVideoDesc());
            
            // 加载视频缩略图
            Glide.with(itemView.getContext())
                    .load(video.getVideoThumbUrl())
                    .placeholder(R.drawable.default_error)
                    .error(R.drawable.default_error)
                    .into(ivVideoThumbnail);
            
            // 设置点击事件
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(video);
                }
            });
            
            // 设置删除按钮点击事件
            btnDeleteVideo.setOnClickListener(v -> {
                if (deleteListener != null) {
                    // The position is read at click time, so it reflects inserts and removals
                    // since binding; if the holder is no longer attached it is -1, which
                    // removeVideo ignores.
                    deleteListener.onDeleteClick(video, getAdapterPosition());
                }
            });
        }
    }
}
