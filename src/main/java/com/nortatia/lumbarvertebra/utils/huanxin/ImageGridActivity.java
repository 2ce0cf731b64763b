package com.nortatia.lumbarvertebra.utils.huanxin;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.nortatia.lumbarvertebra.javabean.EventMessageOperateBean;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks a video in the system picker; the chosen one goes to the chat screen as an
 * EventMessageOperateBean of type 4 (its path, and its length in milliseconds as the position).
 */
public class ImageGridActivity extends BaseActivity {

    private static final int REQUEST_CODE_VIDEO = 1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Cursor cursor = getContentResolver().query(data.getData(),
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    EventBus.getDefault().post(new EventMessageOperateBean(cursor.getInt(1), 4, cursor.getString(0)));
                }
                cursor.close();
            }
        }
        finish();
    }
}
