/*
 * Shows one image full screen with zoom, loaded by Volley from the server address plus the
 * "img_url" extra. A tap anywhere on the photo closes the screen. A long press offers a save
 * option that takes the bitmap currently drawn by the view and hands it to SavePictureToLocalTask.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.SavePictureToLocalTask;
import com.calretro.bjrenda.util.MyBitmapCache;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看大图
 * */
public class ShowBigImgActivity extends Activity {

    private PhotoView img;
    private RequestQueue myQueue;
    private ImageLoader loader;
   private String img_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_big_img);
        // Each time this screen is created it builds its own request queue and an ImageLoader
        // backed by MyBitmapCache.
        myQueue = Volley.newRequestQueue(getApplication());
        loader = new ImageLoader(myQueue, new MyBitmapCache());
        // The extra is joined to LOCAL_IP with no separator added, so it must carry its own
        // leading slash: "/upload/a.jpg" becomes LOCAL_IP + "/upload/a.jpg".
        img_url = getIntent().getExtras().getString("img_url");
        img = (PhotoView) findViewById(R.id.show_big_img);
        // The stub drawable shows while the request runs and the error drawable if it fails.
        ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(img, R.drawable.ic_stub, R.drawable.ic_error);
        loader.get(Contants.LOCAL_IP+img_url, listener1);


        img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                finish();
            }
        });

        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShowBigImgActivity.this);
                builder.setItems(new String[]{getResources().getString(R.string.save_picture)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The drawing cache holds the view as currently rendered, at its on-screen
                        // size and zoom, not the downloaded original. If loading failed, it is the
                        // error drawable that gets saved.
                        img.setDrawingCacheEnabled(true);
                        Bitmap bitmap = img.getDrawingCache();
                        // A null cache saves nothing and shows no message.
                        if (bitmap != null) {
                            // The save starts only when the network check passes; otherwise a
                            // toast is shown and the bitmap is dropped.
                            if (!NetUtil.isNetConnected(getApplicationContext())) {
                                Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                            } else {
                                //保存图片到本地
                                new SavePictureToLocalTask(getApplicationContext()).execute(bitmap);
                            }
                        }
                    }
                });
                builder.show();

                // Returning true consumes the long press, so no click handling follows it.
                return true;
            }
        });
    }
}
