package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The article editor, as the system starts it when another app shares to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostArticlesActivityTest {

    @Test
    public void sharedTextOpensTheRepostForm() {
        AppStart.agree();
        AppStart.login();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "久坐后的腰部放松");
        share.putExtra(Intent.EXTRA_TEXT, "一篇讲腰部放松的好文章");
        share.setClass(RuntimeEnvironment.getApplication(), PostArticlesActivity.class);
        PostArticlesActivity activity = Robolectric.buildActivity(PostArticlesActivity.class, share).setup().get();

        assertTrue(((RadioButton) activity.findViewById(R.id.id_tv_invite_user)).isChecked());
        assertEquals("久坐后的腰部放松", ((EditText) activity.findViewById(R.id.id_et_title)).getText().toString());
        EditText link = activity.findViewById(R.id.id_et_tranlate);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("一篇讲腰部放松的好文章", link.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.id_richeditor_container).getVisibility());
    }

    @Test
    public void sharedImageFromTheAppsOwnStorageIsIgnored() {
        AppStart.agree();
        AppStart.login();
        Application app = RuntimeEnvironment.getApplication();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(app.getApplicationInfo().dataDir, "shared_prefs/../x.jpg")));
        share.setClass(app, PostArticlesActivity.class);
        PostArticlesActivity activity = Robolectric.buildActivity(PostArticlesActivity.class, share).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.id_fl_cover).getVisibility());
    }
}
