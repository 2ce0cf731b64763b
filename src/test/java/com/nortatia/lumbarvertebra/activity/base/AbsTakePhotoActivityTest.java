/*
 * Tests of the picture-taking base activity, run through a small subclass that records what
 * onGetPicture receives. The first test sends results for request code 3 with no crop screen
 * installed. It checks that a cancelled result reaches no callback and that an OK result hands
 * over the picked Uri with no bitmap. The second test registers a crop component with the package
 * manager and checks the crop intent the base starts after a pick.
 */
package com.nortatia.lumbarvertebra.activity.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbsTakePhotoActivityTest {

    /**
     * Public and static so Robolectric can create it by reflection. The three setup hooks are
     * empty because only the result path is tested.
     */
    public static class PhotoActivity extends AbsTakePhotoActivity {
        Bitmap bitmap;
        Uri uri;
        /**
         * Counts calls, so the test can show that a cancelled result calls nothing and that an OK
         * result calls exactly once.
         */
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
        // receiveResult delivers against a started request with an equal intent, so the pick is
        // started before a result is sent.
        activity.startActivityForResult(pick, 3);
        Uri picked = Uri.parse("content://media/external/images/media/42");

        // The result carries a picked Uri, but RESULT_CANCELED must still keep the count at 0.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(picked));
        assertEquals(0, activity.calls);

        // The same pick is started again before the OK result is sent.
        activity.startActivityForResult(pick, 3);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, activity.calls);
        assertEquals(picked, activity.uri);
        // With no crop screen, the base hands over only the Uri, and the bitmap stays null.
        assertNull(activity.bitmap);
    }

    @Test
    public void theCropScreenMayWriteItsOutput() throws Exception {
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        // Registering this component with a filter for the crop action on image data makes the
        // crop intent resolvable.
        ComponentName cropScreen = new ComponentName("crop.screen", "crop.screen.CropActivity");
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        // Implicit intents only match filters that declare CATEGORY_DEFAULT, so the category is
        // needed for the component to resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cropScreen);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cropScreen, filter);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(pick, 3);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));

        // After a pick, the base starts the crop screen instead of calling onGetPicture.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The crop screen gets write access to a Uri that appears both as EXTRA_OUTPUT and as the
        // first ClipData item, and ClipData is what carries the grant to the Uri.
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        assertEquals(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getClipData().getItemAt(0).getUri());
    }
}
