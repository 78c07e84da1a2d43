/*
 * Lets the user write a title and body, attach up to three pictures and post them through
 * AddArticleTask. Tapping a picture slot stores its number in clickTupian and opens a popup
 * offering camera or album; after runtime permission checks the chosen image goes to a crop step,
 * and onActivityResult decodes the cropped file, shows it in that slot and stores its Base64 in
 * tupians before joining them into tupianBuffer. Submit checks the fields and network, starts the
 * task with mHandler and shows a progress dialog, which mHandler hides before closing the screen
 * or showing the error.
 */
package com.calretro.bjrenda.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.AddArticleTask;
import com.calretro.bjrenda.util.ActivityUtil;
import com.calretro.bjrenda.util.CommonUtils;
import com.calretro.bjrenda.util.CoverSelelctPopupWindow;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.ImageFileUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.io.UnsupportedEncodingException;

import okhttp3.OkHttpClient;

public class AddArticleActivity extends AppCompatActivity implements OnClickListener{

	private ImageView ivBack;
	private EditText etTitle;
	private EditText etContent;
	private TextView tvSubmit;
	private ImageView ivImg1, ivImg2, ivImg3;
	private DialogUtil dialogUtil;
	/**
	 * Obtained once in onCreate and handed to every AddArticleTask this screen starts.
	 */
	private OkHttpClient mClient;
	/**
	 * Holds the Base64 of each filled slot, each followed by "|", rebuilt from tupians after every
	 * crop. It stays null until a crop finishes, and null is sent as an empty string.
	 */
	private StringBuffer tupianBuffer;
	/**
	 * Indices 0 to 2 match slots 1 to 3; a slot never filled stays null.
	 */
	private String[] tupians = new String[3];
	/**点击图片的位置，用于记录被点击的图片*/
	private int clickTupian = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_article);
		mClient = MyOkHttp.getIntence();
		dialogUtil = new DialogUtil(this);
		dialogUtil.setDialogCancelable(true);
		// Runs after setContentView, since findViewById can only find views once the layout is
		// set.
		initView();
	}

	/**
	 * All five views send their clicks to this activity's onClick, which tells them apart by id.
	 */
	private void initView() {
		ivBack = (ImageView)findViewById(R.id.add_article_back);
		etTitle = (EditText)findViewById(R.id.add_article_title);
		etContent = (EditText)findViewById(R.id.add_article_content);
		tvSubmit = (TextView)findViewById(R.id.add_article_submit);
		ivImg1 = (ImageView)findViewById(R.id.add_article_img_1);
		ivImg2 = (ImageView)findViewById(R.id.add_article_img_2);
		ivImg3 = (ImageView)findViewById(R.id.add_article_img_3);
		
		ivBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		ivImg1.setOnClickListener(this);
		ivImg2.setOnClickListener(this);
		ivImg3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_article_back:
			//返回
			finish();
			ActivityUtil.finishAnim(this);
			break;
		case R.id.add_article_img_1:
			//选择第一张图片
			clickTupian = 1;
			// clickTupian must be set before the popup opens, because the crop result arriving
			// later in onActivityResult reads it to choose the slot.
			initPop();
			break;
		case R.id.add_article_img_2:
			//选择第二张图片
			clickTupian = 2;
			initPop();
			break;
		case R.id.add_article_img_3:	
			//选择第三张图片
			clickTupian = 3;
			initPop();
			break;
		case R.id.add_article_submit:
			//提交
			String title = etTitle.getText().toString();
			String content = etContent.getText().toString();
			// Every occurrence of the two-byte UTF-8 character built from b1 is replaced by a
			// plain space before the emptiness check and upload.
			try {
				byte[] b1 = {-62, -96};
				String error_char = new String(b1, "UTF-8");
				content = content.replaceAll(error_char, " ");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Only the exact empty string is rejected, so a title or body made only of spaces
			// still gets sent.
			if(!title.equals("") && !content.equals("")){
				//检测网络是否正常
				if(!NetUtil.isNetConnected(getApplicationContext())){
					Toast.makeText(getApplicationContext(), "网络出错，请检查网络连接", Toast.LENGTH_SHORT).show();
				}else{
					//上传数据到服务器
					AddArticleTask task;
					// tupianBuffer is still null when no crop has finished, so an empty string is
					// sent in place of pictures.
					if(tupianBuffer != null)
						task = new AddArticleTask(Contants.SAVE_ARTICLE, mClient, mHandler, title, content, tupianBuffer.toString(), 1);
					else
						task = new AddArticleTask(Contants.SAVE_ARTICLE, mClient, mHandler, title, content, "", 1);
					task.execute();
					// The dialog is shown after the task starts; every message reaching mHandler
					// hides it again.
					dialogUtil.showDialog();
				}
			}else{
				Toast.makeText(getApplicationContext(), "标题和内容不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views. what 0 carries a NormalDealResult in obj, and what 1 means the request failed.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden before the switch, so any what value, even one not handled below, clears the
			// dialog.
			dialogUtil.hideDialog();
			switch (msg.what) {
			case 0:
				//获取数据成功
				NormalDealResult result = (NormalDealResult)msg.obj;
				// A false success flag means the server answered; its msg is shown and the screen
				// stays open for another try.
				if(result.success){
					//操作成功
					Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_LONG).show();
					AddArticleActivity.this.finish();
					ActivityUtil.finishAnim(AddArticleActivity.this);
				}else{
					//操作错误，返回错误信息
					Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				//获取数据失败
				Toast.makeText(getApplicationContext(), "发布失败，请稍后重试", Toast.LENGTH_LONG).show();
				break;
			}
		}
		
	};
	
	/**
	 * A new popup is built on each slot tap, and itemsOnClick dismisses the current one.
	 */
	private CoverSelelctPopupWindow coverSelelctPopupWindow;
	private void initPop() {
		coverSelelctPopupWindow = new CoverSelelctPopupWindow(AddArticleActivity.this, itemsOnClick);
		coverSelelctPopupWindow.showAtLocation(tvSubmit, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			coverSelelctPopupWindow.dismiss();
			// The popup is dismissed before this check, so a rejected fast second tap still closes
			// it and does nothing else.
			if(CommonUtils.isFastDoubleClick()){
				return;
			}
			switch (v.getId()) {
			case R.id.btn_photo_graph:
				// 拍照
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
					if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
						ActivityCompat.requestPermissions(AddArticleActivity.this,
								new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.CAMERA_PERMISSION_CODE);
					}else {
						CommonUtils.doTakePic(AddArticleActivity.this);
					}
				}else {
					CommonUtils.doTakePic(AddArticleActivity.this);
				}
				break;
			case R.id.btn_album:
				// 打开相册
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
					// The album path checks and requests storage permissions only, under its own
					// request code.
					if(ContextCompat.checkSelfPermission(AddArticleActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
						ActivityCompat.requestPermissions(AddArticleActivity.this,
								new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PICTURE_PERMISSION_CODE);
					}else {
						CommonUtils.choicePicture(AddArticleActivity.this);
					}
				}else {
					CommonUtils.choicePicture(AddArticleActivity.this);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults follows the request array order: 0 camera, 1 phone state, 2 storage. Each
		// denial shows a message and closes this screen; the camera opens only when all three are
		// granted.
		if (requestCode==Contants.CAMERA_PERMISSION_CODE) {
			if (grantResults[0]!=PackageManager.PERMISSION_GRANTED){
				Toast.makeText(AddArticleActivity.this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
				finish();
			}
			if (grantResults[1]!=PackageManager.PERMISSION_GRANTED){
				Toast.makeText(AddArticleActivity.this, "请在应用管理中打开“读取手机状态”访问权限！", Toast.LENGTH_LONG).show();
				finish();
			}
			if (grantResults[2]!=PackageManager.PERMISSION_GRANTED){
				Toast.makeText(AddArticleActivity.this, "请在应用管理中打开“手机读写”访问权限！", Toast.LENGTH_LONG).show();
				finish();
			}
			if (!isFinishing()){
				CommonUtils.doTakePic(this);
			}
		}else if(requestCode==Contants.PICTURE_PERMISSION_CODE){
			// Only the first result, read storage, decides whether the album opens.
			if (grantResults[0]!=PackageManager.PERMISSION_GRANTED){
				Toast.makeText(AddArticleActivity.this, "请在应用管理中打开“手机读写”访问权限！", Toast.LENGTH_LONG).show();
				finish();
			}else {
				CommonUtils.choicePicture(AddArticleActivity.this);
			}
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Album and camera results both end in cutPhoto, whose result returns here under
		// ACTIVITY_MODIFY_PHOTO_REQUESTCODE to fill the slot.
		switch (requestCode) {
		// 如果是直接从相册获取
		case Contants.ACTIVITY_ALBUM_REQUESTCODE:
			if (resultCode == RESULT_OK) {
				// A picker that returns no Uri gets a message and no crop is started.
				if (data.getData() == null) {
					Toast.makeText(AddArticleActivity.this, getString(R.string.pic_not_valid), Toast.LENGTH_LONG).show();
					return;
				} else {
					CommonUtils.cutPhoto(this, data.getData(), false);
				}
			}
			break;
		// 如果是调用相机拍照时
		case Contants.ACTIVITY_CAMERA_REQUESTCODE:
			if (resultCode == RESULT_OK) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes every second pixel in each direction, so a 4000x3000 photo becomes
				// 2000x1500, a quarter of the memory.
				options.inSampleSize = 2;
				
				// 以一半尺寸解码拍摄的原图
				Bitmap rawBitmap = BitmapFactory.decodeFile(ImageFileUtil.getHeadPhotoDir() + "user_photo_raw.jpg", options);
				// The angle is read from the raw file because a decoded Bitmap carries no
				// orientation data.
				int degreee = ImageFileUtil.readPictureDegree(ImageFileUtil.getHeadPhotoDir() + "user_photo_raw.jpg");
				// 将原图片旋转成正的（因为有些手机拍出来的图片有一个旋转的角度）
				rawBitmap = ImageFileUtil.rotaingImageView(degreee, rawBitmap);
				// The rotated bitmap is saved before cutPhoto is started on the raw file's Uri.
				ImageFileUtil.saveCutBitmapForCache(this, rawBitmap);
				// 使用原图进行裁剪处理
				CommonUtils.cutPhoto(this, Uri.fromFile(ImageFileUtil.getHeadPhotoFileRaw()), false);
			}
			break;
		// 裁剪完成后显示图片并记录其Base64数据
		case Contants.ACTIVITY_MODIFY_PHOTO_REQUESTCODE:
			// A cancelled crop leaves the slots as they were.
			if (resultCode != RESULT_OK)
				break;
			// Reads the cropped result from user_photo_temp.jpg in the same directory as the raw
			// photo.
			Bitmap photo = BitmapFactory.decodeFile(ImageFileUtil.getHeadPhotoDir() + "user_photo_temp.jpg");
			if(tupianBuffer == null)
				tupianBuffer = new StringBuffer();
			// Slot 1 to 3 maps to index 0 to 2; with clickTupian still 0 no slot changes, yet
			// tupianBuffer has been created and is rejoined, so submit sends its string rather
			// than the empty string.
			if(clickTupian == 1){
				ivImg1.setImageBitmap(photo);
				tupians[0] = ImageFileUtil.bitmapToBase64(photo);
				// The temp and raw files are removed only after the bitmap has been decoded from
				// them.
				ImageFileUtil.deleteTempAndRaw();
			}else if(clickTupian == 2){
				ivImg2.setImageBitmap(photo);
				tupians[1] = ImageFileUtil.bitmapToBase64(photo);
				ImageFileUtil.deleteTempAndRaw();
			}else if(clickTupian == 3){
				ivImg3.setImageBitmap(photo);
				tupians[2] = ImageFileUtil.bitmapToBase64(photo);
				ImageFileUtil.deleteTempAndRaw();
			}
			// A slot picked again replaces its picture; three pictures give "a|b|c|".
			ImageFileUtil.joinSlots(tupianBuffer, tupians);
			break;
		}
	}

}
