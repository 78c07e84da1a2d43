/*
 * Lets the user attach up to three cropped pictures and a short note to the item whose id arrives
 * in the launching intent, then uploads them. Tapping an image slot stores its number in
 * clickTupian and opens a camera/album popup. Runtime permissions are checked first, and the
 * chosen picture comes back through onActivityResult, goes to the crop screen, and on return is
 * shown in the tapped slot and Base64-encoded into tupians, after which tupianBuffer is rebuilt.
 * The upload button needs a note or a picture, asks for confirmation, then runs a background task
 * whose reply arrives on mHandler.
 */
package com.calretro.bjrenda.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.XianChangQingKuangTask;
import com.calretro.bjrenda.util.CommonUtils;
import com.calretro.bjrenda.util.CoverSelelctPopupWindow;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.ImageFileUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import okhttp3.OkHttpClient;

public class XianChangQingKuangActivity extends Activity {

    /**
     * User id read from the "bjrd" preferences under key "id", 0 when absent; it is sent with
     * every upload.
     */
    private int u_id;
    private OkHttpClient mClient;
    private TextView tvTitle, tvShangchuan;
    private ImageView tupian1, tupian2, tupian3, back;
    private EditText shuoming;
    private CoverSelelctPopupWindow coverSelelctPopupWindow;
    private DialogUtil dialogUtil;
    /**
     * Slot number 1–3 of the last tapped picture, 0 until one is tapped; a crop result arriving
     * while it is 0 fills no slot.
     */
    private int clickTupian = 0;
    /**
     * Holds "Base64|" for each filled slot, rebuilt from tupians after every crop. The trailing
     * separator is cut off only when the upload is confirmed.
     */
    private StringBuffer tupianBuffer;
    /**
     * Index is clickTupian - 1; entries stay null for slots never filled.
     */
    private String[] tupians = new String[3];
    private String id, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xian_chang_qing_kuang);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, since getExtras() is used without a null check.
        id = bundle.getString("id");
        title = bundle.getString("title");
        SharedPreferences preferences = getSharedPreferences("bjrd", MODE_PRIVATE);
        u_id = preferences.getInt("id", 0);
        mClient = MyOkHttp.getIntence();
        dialogUtil = new DialogUtil(this);
        tupianBuffer = new StringBuffer();
        initView();
    }

    private void initView() {
        tupian1 = (ImageView) findViewById(R.id.xianchang_tupian1);
        tupian2 = (ImageView) findViewById(R.id.xianchang_tupian2);
        tupian3 = (ImageView) findViewById(R.id.xianchang_tupian3);
        shuoming = (EditText) findViewById(R.id.xianchang_shuoming);
        tvShangchuan = (TextView) findViewById(R.id.xianchang_shangchuan);
        tvTitle = (TextView) findViewById(R.id.xianchang_title);
        back = (ImageView) findViewById(R.id.xianchang_back);
        tvTitle.setText(title);

        tupian1.setOnClickListener(listener);
        tupian2.setOnClickListener(listener);
        tupian3.setOnClickListener(listener);
        tvShangchuan.setOnClickListener(listener);
        back.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The slot number is recorded before the popup opens because the crop result later
            // reads it to decide which slot to fill.
            switch (v.getId()) {
                case R.id.xianchang_tupian1:
                    clickTupian = 1;
                    initPop();
                    break;
                case R.id.xianchang_tupian2:
                    clickTupian = 2;
                    initPop();
                    break;
                case R.id.xianchang_tupian3:
                    clickTupian = 3;
                    initPop();
                    break;
                case R.id.xianchang_shangchuan:
                    String s = shuoming.getText().toString();
                    String tupian = tupianBuffer.toString();
                    // Only an exactly empty note counts as empty, so a note of spaces with no
                    // pictures still passes; the 200-character limit is checked later, in the
                    // confirm dialog.
                    if (s.equals("") && tupian.equals("")) {
                        Toast.makeText(getApplicationContext(), "上传内容不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    showDialog();
                    break;
                case R.id.xianchang_back:
                    finish();
                    // Fade animation replaces the default close transition.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }
        }
    };

    private void initPop() {
        // A new popup is built on each tap and kept in the field so itemsOnClick can dismiss the
        // current one.
        coverSelelctPopupWindow = new CoverSelelctPopupWindow(XianChangQingKuangActivity.this, itemsOnClick);
        coverSelelctPopupWindow.showAtLocation(shuoming, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup closes before the double-click check, so it closes even when the tap is
            // then ignored.
            coverSelelctPopupWindow.dismiss();
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_photo_graph:
                    // Below Android M permissions are granted at install, so the camera opens
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Three permissions are requested although only CAMERA is checked;
                            // their results come back in this order to onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(XianChangQingKuangActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.CAMERA_PERMISSION_CODE);
                        } else {
                            CommonUtils.doTakePic(XianChangQingKuangActivity.this);
                        }
                    } else {
                        CommonUtils.doTakePic(XianChangQingKuangActivity.this);
                    }
                    break;
                case R.id.btn_album:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(XianChangQingKuangActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {// 检查读外存权限
                            // Result index 0 of this request is read storage, the only one the
                            // callback checks.
                            ActivityCompat.requestPermissions(XianChangQingKuangActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PICTURE_PERMISSION_CODE);
                        } else {
                            CommonUtils.choicePicture(XianChangQingKuangActivity.this);
                        }
                    } else {
                        CommonUtils.choicePicture(XianChangQingKuangActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    // 处理权限申请的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry closes the activity. The camera opens only when all three are granted.
        if (requestCode == Contants.CAMERA_PERMISSION_CODE) {
            // grantResults follow the array passed to requestPermissions: 0 camera, 1 phone state,
            // 2 storage.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
                finish();
            }
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请在应用管理中打开“读取手机状态”访问权限！", Toast.LENGTH_LONG).show();
                finish();
            }
            if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请在应用管理中打开“手机读写”访问权限！", Toast.LENGTH_LONG).show();
                finish();
            }
            // finish() does not return from this method, so isFinishing() is what stops the camera
            // from opening after a denial.
            if (!isFinishing()) {
                CommonUtils.doTakePic(this);
            }
        } else if (requestCode == Contants.PICTURE_PERMISSION_CODE) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请在应用管理中打开“手机读写”访问权限！", Toast.LENGTH_LONG).show();
                finish();
            } else {
                CommonUtils.choicePicture(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Contants.ACTIVITY_ALBUM_REQUESTCODE:// 从相册返回
                if (resultCode == RESULT_OK) {// 如果从相册成功返回，裁剪照片
                    Uri uri = data.getData();
                    if (uri == null) {// 判断URL是否为空
                        Toast.makeText(this, getString(R.string.pic_not_valid), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The crop screen reports back under ACTIVITY_MODIFY_PHOTO_REQUESTCODE,
                    // handled below.
                    CommonUtils.cutPhoto(this, data.getData(), false);
                }
                break;
            case Contants.ACTIVITY_CAMERA_REQUESTCODE:// 拍照返回
                if (resultCode == RESULT_OK) {// 成功则裁剪拍摄的照片
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Sample size 2 halves each side on decode, e.g. a 4000x3000 shot becomes
                    // 2000x1500, a quarter of the pixels.
                    options.inSampleSize = 2;
                    String filePath = ImageFileUtil.getHeadPhotoDir() + "user_photo_raw.jpg";// 注意：拍照的照片存在了本地
                    // 第一步将rawPhoto图片旋转，然后保存
                    Bitmap rawPhoto = BitmapFactory.decodeFile(filePath, options);// 将照片转为bitmap格式
                    // The rotation read from the raw file is applied to the decoded bitmap before
                    // it is cached and passed to the crop step.
                    int degree = ImageFileUtil.readPictureDegree(filePath);
                    rawPhoto = ImageFileUtil.rotaingImageView(degree, rawPhoto);// 将bitmap按角度旋转
                    ImageFileUtil.saveCutBitmapForCache(this, rawPhoto);
                    CommonUtils.cutPhoto(this, Uri.fromFile(ImageFileUtil.getHeadPhotoFileRaw()), false);
                }
                break;
            case Contants.ACTIVITY_MODIFY_PHOTO_REQUESTCODE:// 裁剪完成
                // A cancelled crop leaves the slots as they were.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // The crop step writes its output to user_photo_temp.jpg in the same directory the
                // raw shot came from.
                Bitmap photo = BitmapFactory.decodeFile(ImageFileUtil.getHeadPhotoDir() + "user_photo_temp.jpg");
                if (clickTupian == 1) {
                    tupian1.setImageBitmap(photo);
                    tupians[0] = ImageFileUtil.bitmapToBase64(photo);
                    // Temp and raw files are removed only after the bitmap has been decoded and
                    // encoded, so the slot keeps its copy.
                    ImageFileUtil.deleteTempAndRaw();
                } else if (clickTupian == 2) {
                    tupian2.setImageBitmap(photo);
                    tupians[1] = ImageFileUtil.bitmapToBase64(photo);
                    ImageFileUtil.deleteTempAndRaw();
                } else if (clickTupian == 3) {
                    tupian3.setImageBitmap(photo);
                    tupians[2] = ImageFileUtil.bitmapToBase64(photo);
                    ImageFileUtil.deleteTempAndRaw();
                }
                // A slot picked again replaces its picture.
                ImageFileUtil.joinSlots(tupianBuffer, tupians);
                break;
        }
    }

    /**
     * The confirm dialog is widened to full screen width and given the shared update layout with
     * upload-specific text.
     */
    protected synchronized void showDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setContentView(R.layout.layout_dialog_update);
        TextView tvDetial = (TextView) window.findViewById(R.id.update_title);
        tvDetial.setText("确定上传吗？");
        TextView tvOk = (TextView) window.findViewById(R.id.update_ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.update_cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = shuoming.getText().toString();
                int length = tupianBuffer.length();
                // 去掉末尾的分隔符
                String tupian;
                // Drops the final separator character, e.g. a buffer "abc|" of length 4 gives
                // "abc"; length 0 or 1 gives an empty string.
                if (length > 1)
                    tupian = tupianBuffer.substring(0, length - 1);
                else
                    tupian = "";
                // Returning here keeps the confirm dialog open so the user can shorten the note.
                if (s.length() > 200) {
                    Toast.makeText(getApplicationContext(), "情况说明内容太长", Toast.LENGTH_LONG).show();
                    return;
                }
                // When offline only a toast shows; the dialog still closes and nothing is sent.
                if (!NetUtil.isNetConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                } else {
                    dialogUtil.showDialog();
                    // The progress dialog stays up until mHandler receives the task's message.
                    new XianChangQingKuangTask(Contants.XIANCHANG_QINGKUANG, mClient, mHandler, id, u_id, tupian, s, "0").execute();
                }
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Progress is hidden first, for every message type.
            dialogUtil.hideDialog();
            switch (msg.what) {
                // Only what 0 is acted on; any other message just clears the progress dialog.
                case 0:
                    NormalDealResult result = (NormalDealResult) msg.obj;
                    boolean success = result.success;
                    if (success) {
                        Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_LONG).show();
                        // On success the scene screen for the same id opens and this one finishes,
                        // so Back does not return to the filled form.
                        Intent intent = new Intent(getApplicationContext(), HuoDongXianChangActivity.class);
                        Bundle bb = new Bundle();
                        bb.putString("id", id);
                        intent.putExtras(bb);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

}
