/*
 * Base for screens that take a square image from the camera or gallery, pass it to an external
 * crop app, and hand the cropped bitmap and its saved file path to the subclass through onCropped.
 * pickImage starts a gallery pick, and onActivityResult tells the three flows apart by request
 * code. A pick or camera result leads to cropImage, and the crop result goes to saveCroppedBitmap.
 * photoUri and photoFromCamera are the state shared across these steps; for a camera result
 * photoUri must already point to the captured image. getPathFromUri turns document, content and
 * file URIs into file paths for the crop request.
 */
package com.nortatia.lumbarvertebra.activity;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.util.ImageLoader;
import com.nortatia.lumbarvertebra.util.PhoneUtils;
import com.nortatia.lumbarvertebra.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsTakePhotoActivity extends BaseActivity {
    /**
     * These request codes go to startActivityForResult and come back in onActivityResult to pick
     * the branch.
     */
    private static final int REQUEST_CAMERA = 1;//相机拍照
    private static final int REQUEST_CROP = 2;//裁剪图片
    private static final int REQUEST_PICK = 3;//从相册选取

    /**
     * This is the image being cropped. After a crop its path also locates the camera file to
     * delete.
     */
    Uri photoUri;
    /**
     * True only after a camera result. It decides whether the source file is deleted after
     * cropping.
     */
    private boolean photoFromCamera;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA://相机拍照
                    Toast.makeText(this, "照相", Toast.LENGTH_LONG).show();
                    photoFromCamera = true;
                    cropImage();
                    break;
                case REQUEST_CROP://裁剪图片
                    // A crop result without data does nothing, so the camera file is kept in that
                    // case.
                    if (data != null)
                        saveCroppedBitmap(data);
                    break;
                case REQUEST_PICK://从相册选择
                    if (data == null) {
                        Toast.makeText(getApplicationContext(), "选择图片文件出错", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    photoFromCamera = false;
                    // The picked image's URI becomes the crop source. A missing URI stops the flow
                    // with the same toast as missing data.
                    photoUri = data.getData();
                    if (photoUri == null) {
                        Toast.makeText(getApplicationContext(), "选择图片文件出错", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    cropImage();
                    break;
            }
        }
    }

    /**
     * 裁剪图片
     */
    private void cropImage() {
        final ArrayList<CropAppInfo> cropApps = new ArrayList<>();
        // Crop apps are found by querying this action with only the image type, before any data
        // URI is set.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, 0);
        int size = apps.size();
        // With no crop handler the user is told, and onCropped is never called.
        if (size == 0) {
            Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
        } else {
            // From KitKat the picked uri may be a document uri, so it is resolved to a file path
            // and, when that succeeds, passed as a file uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String path = getPathFromUri(this, this.photoUri);
                // If the URI resolves to a path, the crop app gets a file URI for it. A null path
                // falls back to the original URI.
                intent.setDataAndType(path != null ? Uri.fromFile(new File(path)) : photoUri, "image/*");
            } else
                intent.setDataAndType(photoUri, "image/*");

            intent.putExtra("crop", "true");
            // These extras request a 1:1 crop scaled to 256 x 256. return-data asks for the bitmap
            // inline in the result extras, which saveCroppedBitmap reads under the key data.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
            intent.putExtra("return-data", true);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            // A single handler is started directly through an explicit component. Several handlers
            // get a dialog listing each app's label and icon.
            if (size == 1) {
                Intent i = new Intent(intent);
                ResolveInfo ri = apps.get(0);
                i.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                startActivityForResult(i, REQUEST_CROP);
            } else {
                for (ResolveInfo ri : apps) {
                    CropAppInfo cropApp = new CropAppInfo();
                    cropApp.label = getPackageManager().getApplicationLabel(ri.activityInfo.applicationInfo);
                    cropApp.icon = getPackageManager().getApplicationIcon(ri.activityInfo.applicationInfo);
                    // Each entry gets its own copy of the crop intent, made explicit for that app,
                    // so choosing it starts exactly that activity.
                    cropApp.intent = new Intent(intent);
                    cropApp.intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                    cropApps.add(cropApp);
                }
                CropAppAdapter adapter = new CropAppAdapter(this, cropApps);
                android.support.v7.app.n.a builder = new android.support.v7.app.n.a(this);
                builder.a("Choose Crop App");
                builder.a(adapter, new CropAppClickListener(this, cropApps));
                builder.a(new CropCancelListener(this));
                builder.b().show();
            }
        }
    }

    private void saveCroppedBitmap(Intent data) {
        Bundle extras = data.getExtras();
        // For a camera capture, the file at photoUri's path is deleted after the crop, whether
        // or not a bitmap came back.
        File file = new File(photoUri.getPath());
        if (extras != null) {
            // If no extras come back, onCropped is not called, although the camera file may still
            // be deleted below.
            Bitmap bitmap = extras.getParcelable("data");
            String savePath = StoragePaths.getImageDir() + File.separator;
            // The name is the current time in milliseconds plus .png. savePath + fileName is then
            // <imageDir>/<millis>.png, and that full path is passed to onCropped.
            String fileName = System.currentTimeMillis() + ".png";
            ImageLoader.saveBitmap(bitmap, savePath, fileName);
            onCropped(bitmap, savePath + fileName);
        }
        if (photoFromCamera && file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取路径
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(final Context context, final Uri uri) {
        // Returns a file path, or null when none can be found. Document URIs are resolved per
        // provider; other content URIs use their last segment or the data column; file URIs use
        // their path.
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (PhoneUtils.isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Document ids have the form type:path. For example, primary:DCIM/a.jpg gives the
                // external storage root + /DCIM/a.jpg, and other volume types fall through to
                // null.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            // DownloadsProvider
            else if (PhoneUtils.isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                final Uri contentUri;
                try {
                    // Download document ids are numeric row ids appended to the public downloads
                    // URI. A non-numeric id returns null instead of throwing.
                    contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
                return PhoneUtils.getDataColumn(context, contentUri, null, null);
            }
            // MediaProvider
            else if (PhoneUtils.isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Media ids look like image:42, which picks the images table and queries _id = 42
                // for its data column.
                final String[] split = docId.split(":");
                final String type = split[0];
                Uri ct = null;
                if ("image".equals(type)) {
                    ct = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    ct = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    ct = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};
                return PhoneUtils.getDataColumn(context, ct, selection, selectionArgs);
            }
        }
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // If PhoneUtils reports the last segment as a path, that segment is returned as is;
            // otherwise the data column is queried.
            if (PhoneUtils.hasPathInLastSegment(uri))
                return uri.getLastPathSegment();
            return PhoneUtils.getDataColumn(context, uri, null, null);
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document URIs from other providers and any other scheme end here. cropImage then keeps
        // the original URI.
        return null;
    }

    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The pick result returns to the REQUEST_PICK branch of onActivityResult.
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * Called after the bitmap is saved. files is the full path of the saved PNG.
     */
    protected abstract void onCropped(Bitmap body, String files);




    /**
     * A chooser entry holds the app's label and icon for display and the explicit crop intent to
     * start when chosen.
     */
    private class CropAppInfo {
        public CharSequence label;
        public Drawable icon;
        public Intent intent;
    }

    private class CropAppAdapter extends ArrayAdapter<CropAppInfo> {
        private ArrayList<CropAppInfo> apps;
        private LayoutInflater inflater;

        public CropAppAdapter(Context context, ArrayList<CropAppInfo> objects) {
            super(context, R.layout.crop_selector, objects);
            this.apps = objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Rows are inflated only when no recycled view is offered; otherwise the recycled view
            // is refilled.
            if (convertView == null) {
                view = inflater.inflate(R.layout.crop_selector, null);
            } else {
                view = convertView;
            }
            CropAppInfo info = apps.get(position);
            if (info != null) {
                ((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(info.icon);
                ((TextView) view.findViewById(R.id.tv_name)).setText(info.label);
                return view;
            }
            return null;
        }
    }
}
