/*
 * Composes a new email. The user picks receivers in another activity, types a title and body, and
 * fills up to three picture slots by camera or album, each picture cropped and then kept as Base64
 * text. Tapping a slot sets clickTupian, and the crop result later reads it to choose which image
 * view and tupians entry to fill, so the tap must come before the crop returns. The toolbar's save
 * and send items both run doAction, which validates the input, packs it into a
 * CreateAndEditEmailBean and starts CreateAndEditEmailTask. mHandler receives the task's outcome
 * on the main thread, hides the progress dialog and, on success, messages the host activity's
 * indexHandler.
 */
package com.calretro.bjrenda.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.activity.ChoiceEmailReceiverDeptActivity;
import com.calretro.bjrenda.activity.EmailActivity;
import com.calretro.bjrenda.bean.CongressChildBean;
import com.calretro.bjrenda.bean.CreateAndEditEmailBean;
import com.calretro.bjrenda.bean.FunctionalDeptBean;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.CreateAndEditEmailTask;
import com.calretro.bjrenda.util.CommonUtils;
import com.calretro.bjrenda.util.CoverSelelctPopupWindow;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.ImageFileUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class FragmentNewEmail extends Fragment implements OnClickListener {
	private TextView tvReceiver;
	private ImageView ivChoiceReceiver;
	private EditText etTitle, etContent;
	private ImageView ivImg1, ivImg2, ivImg3;

	private ArrayList<CongressChildBean> selectedCongressList;
	private ArrayList<FunctionalDeptBean> selectedDeptList;
	private String tag, selectName = "", selectId = "";;
	/**
	 * Picture slot most recently tapped: 0 until an image is tapped, then 1, 2 or 3; the crop
	 * result fills that slot.
	 */
	private int clickTupian = 0;

	/**
	 * Each attached picture is stored as its Base64 text followed by "|", e.g. "A|B|" for two
	 * pictures, rebuilt from tupians after every crop.
	 */
	private StringBuffer tupianBuffer;
	/**
	 * Base64 text of the cropped picture in each of the three slots, at index slot number minus
	 * one; a slot never filled stays null.
	 */
	private String[] tupians = new String[3];

	private CoverSelelctPopupWindow coverSelelctPopupWindow;

	// 全屏的布局参数
	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	private OkHttpClient mClient;
	private Handler indexHandler;
	private int userId;
	private int userType;
	private DialogUtil dialogUtil;

	/**
	 * Handles the reply of CreateAndEditEmailTask: what 0 carries a NormalDealResult and what 1
	 * means the request failed. The dialog is hidden before the isAdded check, so it closes even
	 * when the fragment has been detached in the meantime.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialogUtil.hideDialog();
			super.handleMessage(msg);
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 0:
				NormalDealResult normalDealResult = (NormalDealResult) msg.obj;
				if (normalDealResult.success) {
					Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_LONG).show();

					// Assumes the host is EmailActivity; a success is passed on to its
					// indexHandler as what 0.
					EmailActivity activity = (EmailActivity) getActivity();
					indexHandler = activity.indexHandler;
					Message msg2 = indexHandler.obtainMessage();
					msg2.what = 0;
					indexHandler.sendMessage(msg2);
				} else {
					Toast.makeText(getActivity(), normalDealResult.msg, Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				Toast.makeText(getActivity(), "操作失败，请稍后重试", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_email, null);
		view.setLayoutParams(lp);
		// User id and type come from the private "bjrd" preferences and default to 0 and 1 when
		// absent.
		SharedPreferences sp = getActivity().getSharedPreferences("bjrd", Context.MODE_PRIVATE);
		userId = sp.getInt("id", 0);
		userType = sp.getInt("type", 1);

		mClient = MyOkHttp.getIntence();

		initView(view);

		dialogUtil = new DialogUtil(getActivity());

		setHasOptionsMenu(true);
		// Created here because doAction and the crop result both use it, and both run only after
		// the view exists.
		tupianBuffer = new StringBuffer("");

		return view;
	}

	/**
	 * 初始化UI
	 */
	private void initView(View view) {
		tvReceiver = (TextView) view.findViewById(R.id.fg_new_email_receiver);
		ivChoiceReceiver = (ImageView) view.findViewById(R.id.fg_new_email_choice_receiver);
		etTitle = (EditText) view.findViewById(R.id.fg_new_email_title);
		etContent = (EditText) view.findViewById(R.id.fg_new_email_content);
		ivImg1 = (ImageView) view.findViewById(R.id.fg_new_email_img_1);
		ivImg2 = (ImageView) view.findViewById(R.id.fg_new_email_img_2);
		ivImg3 = (ImageView) view.findViewById(R.id.fg_new_email_img_3);

		ivChoiceReceiver.setOnClickListener(this);
		ivImg1.setOnClickListener(this);
		ivImg2.setOnClickListener(this);
		ivImg3.setOnClickListener(this);
	}

	/**
	 * Fragment界面切换的时候会调用这个函数，根据是否可见显示或隐藏视图
	 * 
	 * @param isVisibleToUser
	 */
	@Override
	public void setMenuVisibility(boolean isVisibleToUser) {
		super.setMenuVisibility(isVisibleToUser);
		// getView is null before onCreateView returns and after the view is destroyed, and the
		// check skips those cases.
		if (getView() != null) {
			getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fg_new_email_choice_receiver:
			// Request code 0 is matched by the last case of onActivityResult, which reads the
			// chosen names and ids.
			Intent intent = new Intent();
			intent.setClass(getActivity(), ChoiceEmailReceiverDeptActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.fg_new_email_img_1:
			// Remembered for the crop result; the three image cases differ only in this number.
			clickTupian = 1;
			popAction();
			break;
		case R.id.fg_new_email_img_2:
			clickTupian = 2;
			popAction();
			break;
		case R.id.fg_new_email_img_3:
			clickTupian = 3;
			popAction();
			break;
		}
	}

	private void popAction() {
		// A new popup is built on each tap, and itemsOnClick handles its photo and album buttons.
		// etContent only supplies the window to attach to; the popup sits at the bottom centre.
		coverSelelctPopupWindow = new CoverSelelctPopupWindow(getActivity(), itemsOnClick);
		coverSelelctPopupWindow.showAtLocation(etContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The popup closes before the double-click guard, so a fast second tap still dismisses
			// it but starts nothing.
			coverSelelctPopupWindow.dismiss();
			if (!CommonUtils.isFastDoubleClick()) {
				switch (view.getId()) {
				case R.id.btn_photo_graph://拍照  
					// Below Android 6.0 permissions are granted at install, so the camera opens
					// directly. On 6.0 and up only CAMERA is checked, but all three permissions
					// are requested under CAMERA_PERMISSION_CODE.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(getActivity(),
								Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.CAMERA_PERMISSION_CODE);
						}else{
							CommonUtils.doTakePic(getActivity());
						}
					}else{
						CommonUtils.doTakePic(getActivity());
					}
					break;
				case R.id.btn_album://进入相册  
					// Same pattern for the album: WRITE_EXTERNAL_STORAGE is checked and, if it is
					// missing, requested under PICTURE_PERMISSION_CODE.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(getActivity(),
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PICTURE_PERMISSION_CODE);
						}else{
							CommonUtils.choicePicture(getActivity());
						}
					}else{
						CommonUtils.choicePicture(getActivity());
					}
					break;
				}
			}
		}
	};

	/**
	 * 保存和发送的处理
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both items lead to doAction, and the state number is sent as text: "-1" for a saved
		// draft and "0" for sending.
		switch (item.getItemId()) {
		case R.id.toolbar_save:
			doAction(-1);// -1----保存，未发布
			break;
		case R.id.toolbar_send:// 0----正式发布
			doAction(0);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 执行操作
	 * 
	 * @param state
	 *            -1--save 0---send
	 */
	private void doAction(int state) {
		String receiver = tvReceiver.getText().toString();
		String title = etTitle.getText().toString();
		// 检验接收者是否为空
		if (receiver.equals("")) {
			Toast.makeText(getActivity(), "请选择邮件接收人", Toast.LENGTH_LONG).show();
			return;
		} else if (title.equals("")) {// 检验邮件主题是否为空
			Toast.makeText(getActivity(), "邮件主题不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		CreateAndEditEmailBean createEmailBean = new CreateAndEditEmailBean();
		createEmailBean.State = state + "";
		createEmailBean.Title = title;
		// Stays an empty string unless the choice activity has returned a receiver.
		createEmailBean.ReceiverIds = selectId;
		String content = etContent.getText().toString();
		try {// 将不间断空格替换为普通空格
			// These two bytes are the UTF-8 encoding of U+00A0. replaceAll reads s as a regex, but
			// that single character matches only itself.
			byte[] byte1 = { (byte) 0xc2, (byte) 0xa0 };
			String s = new String(byte1, "utf-8");
			content = content.replaceAll(s, " ");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		createEmailBean.Content = content;
		// Drops the trailing separator, so a buffer "A|B|" of length 4 becomes "A|B". An empty
		// buffer or a lone "|" gives no attachments.
		if (tupianBuffer.length() > 1) {
			createEmailBean.Attachments = tupianBuffer.substring(0, tupianBuffer.length() - 1);
		} else {
			createEmailBean.Attachments = "";
		}
		
		if (!NetUtil.isNetConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			// Save and send use the same SAVE_EMAIL address, and only State tells them apart. The
			// dialog shown next is hidden by mHandler when the task reports back.
			CreateAndEditEmailTask createEmailTask = new CreateAndEditEmailTask(Contants.SAVE_EMAIL, mHandler, mClient,
					createEmailBean);
			createEmailTask.execute();
			dialogUtil.showDialog();
		}
	}
	
	/**
	 * Android 6.0版本的时候，需要回调指定requestPermissions()方法权限指定结果 所以在该回调中判断是否权限允许
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==Contants.CAMERA_PERMISSION_CODE){//相机权限，读取手机状态权限，手机读写权限
			// grantResults follows the order of the request array: 0 camera, 1 phone state, 2
			// external storage. Any denial finishes the host activity; the camera opens only when
			// all three are granted.
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				// 提示权限打开
				Toast.makeText(getActivity(), "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
				getActivity().finish();
			}
			if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				// 授权成功
			} else {
				// 提示权限打开
				Toast.makeText(getActivity(), "请在应用管理中打开“读取手机状态”访问权限！", Toast.LENGTH_LONG).show();
				getActivity().finish();
			}
			if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
				// 授权成功
			} else {
				// 提示权限打开
				Toast.makeText(getActivity(), "请在应用管理中打开“手机读写”访问权限！", Toast.LENGTH_LONG).show();
				getActivity().finish();
			}
			if (!getActivity().isFinishing()) {
				// 授权成功 相机
				CommonUtils.doTakePic(getActivity());
			}
		}else if(requestCode==Contants.PICTURE_PERMISSION_CODE){//手机读写权限
			// Only WRITE_EXTERNAL_STORAGE was requested under this code, so index 0 holds its
			// result; a denial finishes the host activity.
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				// 提示权限打开
				Toast.makeText(getActivity(), "请在应用管理中打开“手机读写”访问权限！", Toast.LENGTH_LONG).show();
				getActivity().finish();
				return;
			}else{
				// 授权成功 文件读写
				CommonUtils.choicePicture(getActivity());
			}
		}
	}

	/***
	 * 选择接收人返回Result回调，开启相机返回回调，相册选择返回回调，裁剪返回回调
	 * 
	 * 调用相机 → onActivityResult → 读取原图(压缩)并按角度旋转 → 保存到缓存 → 裁剪 → onActivityResult
	 * → 显示图片并转为Base64加入附件 → 删除缓存
	 * 
	 * 选择相册 → onActivityResult → 获取data → 裁剪 → onActivityResult →
	 * 显示图片并转为Base64加入附件 → 删除缓存
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap head;
		int degree;
		switch (requestCode) {
		case Contants.ACTIVITY_ALBUM_REQUESTCODE:// 选择相册
			if (resultCode == Activity.RESULT_OK) {
				// An OK result without a Uri cannot be cropped, so the user is told the picture is
				// not valid.
				if (data.getData() == null) {
					Toast.makeText(getActivity(), getString(R.string.pic_not_valid), Toast.LENGTH_LONG).show();
					return;
				}
				CommonUtils.cutPhoto(getActivity(), data.getData(), false);
			}
			break;
		case Contants.ACTIVITY_CAMERA_REQUESTCODE:// 开启相机
			if (resultCode == Activity.RESULT_OK) {
				try {
					Options opt = new Options();
					// inSampleSize 2 halves each side while decoding, so a 4000x3000 photo loads
					// as 2000x1500, a quarter of the pixels.
					opt.inSampleSize = 2;
					// The angle is read from the raw file before decoding and then applied to the
					// decoded bitmap. That bitmap is saved again, and the raw file's Uri is handed
					// to the crop step.
					degree = ImageFileUtil.readPictureDegree(ImageFileUtil.getHeadPhotoDir() + "user_photo_raw.jpg");
					head = BitmapFactory.decodeFile(ImageFileUtil.getHeadPhotoDir() + "user_photo_raw.jpg", opt);
					head = ImageFileUtil.rotaingImageView(degree, head);
					ImageFileUtil.saveCutBitmapForCache(getActivity(), head);
					CommonUtils.cutPhoto(getActivity(), Uri.fromFile(ImageFileUtil.getHeadPhotoFileRaw()), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case Contants.ACTIVITY_MODIFY_PHOTO_REQUESTCODE:// 截取完回调
			// A cancelled crop leaves the slots as they were.
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			// Reads the cropped image from user_photo_temp.jpg in the shared photo directory.
			Bitmap bitmap = BitmapFactory.decodeFile(ImageFileUtil.getHeadPhotoDir() + "user_photo_temp.jpg");

			// clickTupian picks the slot. If it is still 0, no slot is filled, but the buffer is
			// rebuilt anyway.
			if (clickTupian == 1) {
				ivImg1.setImageBitmap(bitmap);
				// 将图片bitmap转换为Base64
				tupians[0] = ImageFileUtil.bitmapToBase64(bitmap);

				// 删除缓存
				ImageFileUtil.deleteTempAndRaw();
			} else if (clickTupian == 2) {
				ivImg2.setImageBitmap(bitmap);
				// 将图片bitmap转换为Base64
				tupians[1] = ImageFileUtil.bitmapToBase64(bitmap);

				// 删除缓存
				ImageFileUtil.deleteTempAndRaw();
			} else if (clickTupian == 3) {
				ivImg3.setImageBitmap(bitmap);
				// 将图片bitmap转换为Base64
				tupians[2] = ImageFileUtil.bitmapToBase64(bitmap);

				// 删除缓存
				ImageFileUtil.deleteTempAndRaw();
			}
			// 同一位置再选图片时替换原来的
			ImageFileUtil.joinSlots(tupianBuffer, tupians);
			break;
		case 0:// 选择邮件接收人返回Result
			// 未选择就返回时没有回传的Intent
			if (data == null) {
				break;
			}
			// r_name is shown in the label and r_id later becomes ReceiverIds; both replace any
			// earlier choice.
			Bundle b = data.getExtras(); // data为B中回传的Intent
			selectName = b.getString("r_name");
			selectId = b.getString("r_id");

			tvReceiver.setText(selectName);
			break;
		}
	}

}
