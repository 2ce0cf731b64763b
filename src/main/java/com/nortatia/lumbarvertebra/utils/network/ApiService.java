/*
 * Declares the Retrofit calls of the action-video manager: a paged list, delete, Upyun upload
 * signatures, create and update, each reply wrapped in GenericApiResponse.
 */
package com.nortatia.lumbarvertebra.utils.network;

import com.nortatia.lumbarvertebra.model.media.GenericApiResponse;
import com.nortatia.lumbarvertebra.model.media.UpyunSignatureRequest;
import com.nortatia.lumbarvertebra.model.media.UpyunSignatureResponse;
import com.nortatia.lumbarvertebra.model.media.VideoItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app server's calls for managing action videos, relative to Common.HOST.
 */
public interface ApiService {

    /**
     * One page of action videos; start_index is one-based.
     */
    @GET("get_all_action_video")
    Call<GenericApiResponse<List<VideoItem>>> getVideos(@Query("start_index") int startIndex, @Query("count") int count);

    /**
     * media_id travels in the query string even though this is a POST, so the request body is
     * empty.
     */
    @POST("delete_action_video")
    Call<GenericApiResponse<Void>> deleteVideo(@Query("media_id") String mediaId);

    /**
     * The SignatureInfo entries of this reply are what UpyunUploadHelper.uploadFileToUpyun posts
     * with.
     */
    @POST("get_upyun_signatures")
    Call<GenericApiResponse<UpyunSignatureResponse>> getUpyunSignatures(@Body UpyunSignatureRequest request);

    /**
     * Sends the whole VideoItem as JSON through ApiClient's converter; the reply carries the item
     * as the server saved it.
     */
    @POST("create_action_video")
    Call<GenericApiResponse<VideoItem>> createVideo(@Body VideoItem videoItem);

    @POST("update_action_video")
    Call<GenericApiResponse<VideoItem>> updateVideo(@Body VideoItem videoItem);
}
