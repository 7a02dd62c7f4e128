/*
 * Stand-in for PictureSelector 2.2.x (not served): the picker screen, without a UI of its own. It asks
 * the system for images (ACTION_GET_CONTENT, with the camera offered beside it when asked), so the file
 * is the one the user (or a run) chooses. Each chosen file gets a copy in PictureFileUtils' folder
 * unless it is a local file already, and with compress a JPEG copy at the asked quality; the
 * LocalMedia list goes back as this activity's result.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(PictureSelectionModel.EXTRA_MAX_SELECT_NUM, 1) > 1);
        Intent request = pick;
        if (getIntent().getBooleanExtra(PictureSelectionModel.EXTRA_CAMERA, false)) {
            request = Intent.createChooser(pick, null);
            request.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        startActivityForResult(request, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<LocalMedia> media = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            try {
                collect(data, media);
            } catch (IOException e) {
                media.clear();
            }
        }
        if (media.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, media));
        }
        finish();
    }

    private void collect(Intent data, ArrayList<LocalMedia> media) throws IOException {
        int max = getIntent().getIntExtra(PictureSelectionModel.EXTRA_MAX_SELECT_NUM, 1);
        ArrayList<String> paths = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && paths.size() < max; i++) {
                paths.add(localPath(clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            paths.add(localPath(data.getData()));
        } else if (data.getParcelableExtra("data") instanceof Bitmap) {
            File photo = newCacheFile("camera");
            writeJpeg((Bitmap) data.getParcelableExtra("data"), 100, photo);
            paths.add(photo.getPath());
        }
        boolean compress = getIntent().getBooleanExtra(PictureSelectionModel.EXTRA_COMPRESS, false);
        int quality = getIntent().getIntExtra(PictureSelectionModel.EXTRA_COMPRESS_QUALITY, 90);
        for (String path : paths) {
            media.add(new LocalMedia(path, compress ? compressed(path, quality) : null));
        }
    }

    /** A file path for uri: the file itself for a file URI, else a copy of its content. */
    private String localPath(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File copy = new File(PictureFileUtils.getCacheDir(this), "pick_" + System.nanoTime() + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getPath();
    }

    /** A JPEG copy of the image at quality, or the image itself if it can't be decoded. */
    private String compressed(String path, int quality) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        File target = newCacheFile("compress");
        writeJpeg(bitmap, quality, target);
        return target.getPath();
    }

    private void writeJpeg(Bitmap bitmap, int quality, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    private File newCacheFile(String prefix) {
        return new File(PictureFileUtils.getCacheDir(this), prefix + "_" + System.nanoTime() + ".jpg");
    }
}
