package com.nortatia.lumbarvertebra.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbsTakePhotoActivityTest {

    public static class PhotoActivity extends AbsTakePhotoActivity {
        Bitmap bitmap;
        Uri uri;
        int calls;

        @Override
        protected void findView() {
        }

        @Override
        protected void setListener() {
        }

        @Override
        protected void loadData() {
        }

        @Override
        protected void onGetPicture(Bitmap bitmap, Uri uri) {
            this.bitmap = bitmap;
            this.uri = uri;
            calls++;
        }
    }

    @Test
    public void aPickedPictureReachesOnGetPictureWhenNoCropScreenIsInstalled() {
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(pick, 3);
        Uri picked = Uri.parse("content://media/external/images/media/42");

        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(picked));
        assertEquals(0, activity.calls);

        activity.startActivityForResult(pick, 3);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, activity.calls);
        assertEquals(picked, activity.uri);
        assertNull(activity.bitmap);
    }
}
