/*
 * Tests the Retrofit converters of the client from ApiClient.getShenyaoClient directly, with no
 * HTTP call. One converter reads GenericApiResponse bodies and the other writes VideoItem request
 * bodies. The read helper asks for a converter by the full generic Type, so the type argument of
 * GenericApiResponse decides whether the data part parses as a list or as one item.
 */
package com.nortatia.lumbarvertebra.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.nortatia.lumbarvertebra.model.media.GenericApiResponse;
import com.nortatia.lumbarvertebra.model.media.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * How the video API client reads the server's replies and writes its requests.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private static final MediaType JSON = MediaType.parse("application/json");

    @SuppressWarnings("unchecked")
    private static <T> GenericApiResponse<T> read(Type type, String json) throws Exception {
        Retrofit retrofit = ApiClient.getShenyaoClient();
        Converter<ResponseBody, ?> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
        // Unchecked cast: callers must pass a Type whose data type matches T.
        return (GenericApiResponse<T>) converter.convert(ResponseBody.create(JSON, json));
    }

    @Test
    public void replyDataIsTheFirstEntryOfResultOrElseOfTheRoot() throws Exception {
        Type videos = new TypeToken<GenericApiResponse<List<VideoItem>>>() {}.getType();
        // Data is taken from the first entry of result, here video_list; media_id and title map to
        // the id and the video name.
        GenericApiResponse<List<VideoItem>> list = read(videos, "{\"error_code\":\"OK\",\"timestamp\":1700000000,"
                + "\"result\":{\"video_list\":[{\"media_id\":\"m1\",\"title\":\"小燕飞\",\"video_length\":7}]}}");
        assertEquals("OK", list.getErrorCode());
        assertEquals(1700000000L, list.getTimestamp());
        assertEquals("m1", list.getData().get(0).getId());
        assertEquals("小燕飞", list.getData().get(0).getVideoName());

        Type one = new TypeToken<GenericApiResponse<VideoItem>>() {}.getType();
        // With no result object, data is read from the root instead, here from video, while
        // error_code and message still fill their fields.
        GenericApiResponse<VideoItem> saved = read(one, "{\"error_code\":\"E_FAIL\",\"message\":\"no\","
                + "\"video\":{\"media_id\":\"m2\"}}");
        assertEquals("E_FAIL", saved.getErrorCode());
        assertEquals("no", saved.getMessage());
        assertEquals("m2", saved.getData().getId());
    }

    @Test
    public void savedVideoIsSentWithTheServerKeysAndWithoutLocalPaths() throws Exception {
        VideoItem item = new VideoItem();
        item.setId("m1");
        item.setVideoName("小燕飞");
        item.setActionPoint(Arrays.asList("抬头", "挺胸"));
        item.setLocalVideoPath("/sdcard/a.mp4");
        Converter<VideoItem, RequestBody> converter =
                ApiClient.getShenyaoClient().requestBodyConverter(VideoItem.class, new Annotation[0], new Annotation[0]);

        Buffer buffer = new Buffer();
        // The converter writes JSON under the server's snake_case keys, with action_point as a
        // JSON array.
        converter.convert(item).writeTo(buffer);
        String json = buffer.readUtf8();

        assertTrue(json.contains("\"media_id\":\"m1\""));
        assertTrue(json.contains("\"title\":\"小燕飞\""));
        assertTrue(json.contains("\"action_point\":[\"抬头\",\"挺胸\"]"));
        // The local video path must not be written at all, so no part of it appears.
        assertFalse(json.contains("a.mp4"));
    }
}
