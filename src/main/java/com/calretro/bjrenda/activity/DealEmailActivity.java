/*
 * Edits and sends one mail in one of three modes chosen by the dealType extra. "zhuanfa" shows a
 * passed title and content read-only and saves them, "edit" reopens a TempEmailBean draft with its
 * receivers and attachment pictures, and any other type replies to a ReceiveEmailBean. Up to three
 * picture slots take an image from the album or the camera, and each image goes through a crop
 * step before it is shown in its slot and kept as Base64 in tupians. On the send button the screen
 * builds a CreateAndEditEmailBean or an EmailReplyCanshu and runs the matching task over the
 * shared OkHttp client. saveHandler then reads the task's message to toast and, on success, close
 * the screen.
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
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.CreateAndEditEmailBean;
import com.calretro.bjrenda.bean.EmailReplyCanshu;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.bean.ReceiveEmailBean;
import com.calretro.bjrenda.bean.TempEmailBean;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.CreateAndEditEmailTask;
import com.calretro.bjrenda.task.EmailReplyTask;
import com.calretro.bjrenda.util.CommonUtils;
import com.calretro.bjrenda.util.CoverSelelctPopupWindow;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.ImageFileUtil;
import com.calretro.bjrenda.util.MyBitmapCache;
import com.calretro.bjrenda.util.MyOkHttp;

import okhttp3.OkHttpClient;

/**
 * 处理邮件
 */

public class DealEmailActivity extends AppCompatActivity implements OnClickListener{
    private RelativeLayout rlHead;
    private ImageView ivBack;
    private ImageView ivChoiceReceiver,ivImg1,ivImg2,ivImg3;
    private TextView tvReceiver,tvHead,tvOk;
    private EditText etTitle,etContent;

    /**
     * Receiver display names joined by ';' and receiver ids joined by '|'; both start empty
     * because showDraftsData appends to them.
     */
    private String selectName="",selectId="";
    /**
     * dealType picks the mode in onCreate, initView, onClick and saveEmail; title and content are
     * only set for "zhuanfa".
     */
    private String dealType,title,content;
    private CoverSelelctPopupWindow coverSelelctPopupWindow;
    private ReceiveEmailBean receiveBean;
    private TempEmailBean tempEmailBean;
    /**
     * Mail id passed with "zhuanfa"; saveEmail sends it as the bean ID.
     */
    private int id;

    /**
     * Joined picture data handed to ImageFileUtil.joinSlots after each crop; replyEmail sends it
     * minus its last character when the received mail has no attachments.
     */
    private StringBuffer tupianBuffer=null;
    /**
     * 1-based slot last tapped; onActivityResult uses it to pick both the view and the tupians
     * index (slot 2 goes to index 1).
     */
    private int clickTupian=0;
    /**
     * The highest slot that a crop has filled, so an edited draft keeps the pictures it shows.
     */
    private int lastTupian=0;
    /**
     * Base64 of the cropped picture per slot, index = slot - 1; null until that slot is cropped.
     */
    private String[] tupians=new String[3];

    private DialogUtil dialogUtil;
    private OkHttpClient mClient;
    /**
     * The Volley queue and ImageLoader fetch a reply's or draft's server attachments into the
     * slots; mClient is shared by both send tasks.
     */
    private RequestQueue myQueue;
    private ImageLoader loader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_new_email);

        //获取传递的回复邮件数据
        Bundle bundle=getIntent().getExtras();
        // The extras read depend on dealType: "huifu" brings a ReceiveEmailBean, "zhuanfa" brings
        // title, content and id, any other type a TempEmailBean. initView reads these same fields,
        // so both switches must agree on the types.
        dealType=bundle.getString("dealType");
        if(dealType.equals("huifu")){
            receiveBean=(ReceiveEmailBean) bundle.getSerializable("bean");
        }else if(dealType.equals("zhuanfa")){
            title=bundle.getString("title");
            content=bundle.getString("content");
            id=bundle.getInt("id");
        }else {
            tempEmailBean=(TempEmailBean) bundle.getSerializable("bean");
        }

        mClient= MyOkHttp.getIntence();
        myQueue= Volley.newRequestQueue(getApplication());
        loader=new ImageLoader(myQueue,new MyBitmapCache());
        dialogUtil=new DialogUtil(this);
        // Starts empty so replyEmail's length check stays false until a crop fills it.
        tupianBuffer=new StringBuffer("");
        initView();

    }

    private void initView(){
        rlHead=(RelativeLayout)findViewById(R.id.fg_new_email_rl);
        tvHead=(TextView)findViewById(R.id.fg_new_email_head);
        ivBack=(ImageView)findViewById(R.id.fg_new_email_back);
        tvReceiver=(TextView)findViewById(R.id.fg_new_email_receiver);
        ivChoiceReceiver=(ImageView)findViewById(R.id.fg_new_email_choice_receiver);
        etTitle=(EditText)findViewById(R.id.fg_new_email_title);
        etContent=(EditText)findViewById(R.id.fg_new_email_content);
        ivImg1=(ImageView)findViewById(R.id.fg_new_email_img_1);
        ivImg2=(ImageView)findViewById(R.id.fg_new_email_img_2);
        ivImg3=(ImageView)findViewById(R.id.fg_new_email_img_3);
        tvOk=(TextView)findViewById(R.id.fg_new_email_ok);
        rlHead.setVisibility(View.VISIBLE);
        tvOk.setVisibility(View.VISIBLE);
        if(dealType.equals("zhuanfa")){//转发
            tvHead.setText("邮件转发");
            showDraftsData();
            // Forwarded title and content are shown but cannot be changed; the receiver picker
            // stays active so the forward can be addressed.
            etTitle.setEnabled(false);
            etContent.setEnabled(false);
        }else if(dealType.equals("edit")){//保存
            // In edit mode the button reads as save, and the draft's server attachments fill the
            // slots, which getAttachImg later reads back.
            tvOk.setText("保存");
            tvHead.setText("邮件编辑");
            showDraftsData();
            loadAttachImg(tempEmailBean.Attachments);
        }else{
            tvHead.setText("邮件回复");
            // A reply goes back to the sender, so the receiver picker icon is hidden and
            // tvReceiver shows the sender's name.
            ivChoiceReceiver.setVisibility(View.GONE);
            ivChoiceReceiver.setVisibility(View.GONE);
            // A title already carrying the reply prefix, with either colon form, is kept as is, so
            // replying to a reply does not stack a second prefix.
            if(receiveBean.Title.startsWith("回复：") || receiveBean.Title.startsWith("回复:")){
                etTitle.setText(receiveBean.Title);
            }else {
                etTitle.setText("回复："+receiveBean.Title);
            }

            etTitle.setEnabled(false);

            tvReceiver.setText(receiveBean.Sender_Name);
            //加载图片附件
            loadAttachImg(receiveBean.Attachments);
        }

        ivBack.setOnClickListener(this);
        ivChoiceReceiver.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        // Picture slots take no taps for a forward, matching saveEmail, which sends no attachments
        // for it.
        if(!dealType.equals("zhuanfa")){
            ivImg1.setOnClickListener(this);
            ivImg2.setOnClickListener(this);
            ivImg3.setOnClickListener(this);
        }
    }

    private void showDraftsData(){
        if(dealType.equals("zhuanfa")){
            etTitle.setText(title);
            etContent.setText(content);

        }else {
            etTitle.setText(tempEmailBean.Title);
            etContent.setText(tempEmailBean.Content);
            // Example: receivers A (ID 5) and B (ID 9) give selectName "A;B;" and selectId "5|9|".
            for(int i=0;i<tempEmailBean.recivers.size();i++){
                selectName=selectName+tempEmailBean.recivers.get(i).Name+";";
                selectId=selectId+tempEmailBean.recivers.get(i).ID+"|";
            }
            // A length above 1 means at least one name plus its trailing ';', which the shown text
            // drops ("A;B;" shows as "A;B"); with no receivers nothing is set here.
            if(this.selectName.length()>1){
                tvReceiver.setText(selectName.substring(0,selectName.length()-1));
            }

        }
    }

    //邮件操作
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fg_new_email_back:
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
            case R.id.fg_new_email_choice_receiver://选择接收人
                Intent mIntent=new Intent(getApplicationContext(),ChoiceEmailReceiverDeptActivity.class);
                // Request code 0 is handled in onActivityResult, which takes the joined names and
                // ids from the picker.
                startActivityForResult(mIntent,0);
                break;
            case R.id.fg_new_email_ok://回复邮件、保存邮件、转发邮件
                // "zhuanfa" saves with state 0, "edit" saves with state -1, and any other type
                // replies.
                if(dealType.equals("zhuanfa")){//转发
                    saveEmail(0);

                }else if(dealType.equals("edit")){//保存 编辑
                    saveEmail(-1);
                }else{//回复
                    replyEmail();
                }
                break;

            case R.id.fg_new_email_img_1:
                // Each slot records its number before the picker opens, so the crop result lands
                // in the tapped view.
                clickTupian=1;
                popAction();
                break;
            case R.id.fg_new_email_img_2:
                clickTupian=2;
                popAction();
                break;
            case R.id.fg_new_email_img_3:
                clickTupian=3;
                popAction();
                break;
        }

    }

    //上传图片
    private void popAction() {
        // A new popup is built for each tap, with itemsOnClick handling its album and camera
        // buttons, and it is shown at the bottom of the window through etContent.
        coverSelelctPopupWindow=new CoverSelelctPopupWindow(DealEmailActivity.this,itemsOnClick);
        coverSelelctPopupWindow.showAtLocation(etContent, Gravity.BOTTOM, 0, 0);

    }

    private OnClickListener itemsOnClick=new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes before the double-click check, so a rapid second tap still
            // dismisses it but opens no picker.
            coverSelelctPopupWindow.dismiss();
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_album://从相册选择图片
                    Intent photoIntent = new Intent(Intent.ACTION_PICK, null);
                    photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(photoIntent, Contants.ACTIVITY_ALBUM_REQUESTCODE);
                    break;
                case R.id.btn_photo_graph: //拍照
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only the camera permission is checked; when it is missing, camera,
                        // phone-state and storage permissions are requested together and
                        // onRequestPermissionsResult continues the flow.
                        if (ContextCompat.checkSelfPermission(DealEmailActivity.this, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(DealEmailActivity.this, new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, Contants.CAMERA_PERMISSION_CODE);
                        } else {
                            doTakePic();
                        }
                    } else {
                        doTakePic();
                    }
                    break;
            }
        }
    };

    private void doTakePic() {
        if (CommonUtils.isExistCamera(getApplicationContext())) {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The capture writes the full-size photo to the raw head-photo file instead of
            // returning a thumbnail; onActivityResult reads it back from the head-photo directory.
            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImageFileUtil.getHeadPhotoFileRaw()));
            cameraIntent.putExtra("orientation", 0);
            startActivityForResult(cameraIntent, Contants.ACTIVITY_CAMERA_REQUESTCODE);
        } else {
            //不支持拍照，可选择从图库添加图片
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.user_no_camera),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==Contants.CAMERA_PERMISSION_CODE){
            // Indexes 0, 1 and 2 follow the order of the request array: camera, phone state,
            // storage. Each denied entry shows its own toast and finishes the activity. The camera
            // is launched only when all three are granted.
            if(grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this,"请在应用管理中打开“相机”访问权限！",Toast.LENGTH_LONG).show();
                finish();
            }

            if(grantResults[1]!=PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this,"请在应用管理中打开“读取手机状态”访问权限！",Toast.LENGTH_LONG).show();
                finish();
            }
            if(grantResults[2]!=PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this,"请在应用管理中打开“手机读写”访问权限！",Toast.LENGTH_LONG).show();
                finish();
            }
            if(!isFinishing()){
                doTakePic();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Contants.ACTIVITY_ALBUM_REQUESTCODE://相册选择
                if (resultCode == RESULT_OK) {
                    // A pick with no URI is reported and nothing else happens; a valid one goes
                    // straight to the crop step without the camera path's downscaling.
                    Uri uri = data.getData();
                    if (uri == null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.pic_not_valid), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        CommonUtils.cutPhoto(DealEmailActivity.this, data.getData(), false);
                    }
                }
                break;
            case Contants.ACTIVITY_CAMERA_REQUESTCODE://拍照
                if (resultCode == RESULT_OK) {
                    // Any exception while decoding, rotating or saving is printed, and the crop is
                    // then not started, so the slots stay unchanged.
                    try {
                        //图片压缩
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 2 halves both sides, e.g. a 4000x3000 photo decodes to
                        // 2000x1500, a quarter of the pixels.
                        options.inSampleSize=2;//表示缩小2倍
                        Bitmap bitmap = BitmapFactory.decodeFile(ImageFileUtil.getHeadPhotoDir()+"user_photo_raw.jpg",options);
                        //按照片记录的角度纠正旋转
                        bitmap=ImageFileUtil.rotaingImageView(ImageFileUtil.readPictureDegree(ImageFileUtil.getHeadPhotoDir()+"user_photo_raw.jpg"),bitmap);
                        //保存到本地
                        ImageFileUtil.saveCutBitmapForCache(getApplicationContext(),bitmap);

                        //图片裁剪
                        CommonUtils.cutPhoto(DealEmailActivity.this,Uri.fromFile(ImageFileUtil.getHeadPhotoFileRaw()),false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Contants.ACTIVITY_MODIFY_PHOTO_REQUESTCODE://图片裁剪
                // A cancelled crop leaves the slots as they were.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // The crop's output is read at full size from user_photo_temp.jpg in the
                // head-photo directory.
                Bitmap bm= BitmapFactory.decodeFile(ImageFileUtil.getHeadPhotoDir()+"user_photo_temp.jpg");
            // clickTupian picks the slot that shows the cropped bitmap. A value of 0 means no slot
            // was tapped, and the result is dropped. Each slot keeps its own Base64, so cropping
            // the same slot again replaces its entry.
            if(clickTupian==1){
                ivImg1.setImageBitmap(bm);
                tupians[0]=ImageFileUtil.bitmapToBase64(bm);
                // The temporary files are removed only after the bitmap has been decoded and
                // encoded, since bm comes from one of them.
                ImageFileUtil.deleteTempAndRaw();
            }else if(clickTupian==2){
                ivImg2.setImageBitmap(bm);
                tupians[1]=ImageFileUtil.bitmapToBase64(bm);
                ImageFileUtil.deleteTempAndRaw();
            }else if(clickTupian==3){
                ivImg3.setImageBitmap(bm);
                tupians[2]=ImageFileUtil.bitmapToBase64(bm);
                ImageFileUtil.deleteTempAndRaw();
            }
            // Example: cropping slot 3 then slot 1 leaves lastTupian at 3, so getAttachImg still
            // sends all three slots.
            lastTupian=Math.max(lastTupian,clickTupian);
            ImageFileUtil.joinSlots(tupianBuffer, tupians);

                break;
            case 0://选择接收人
                // Backing out of the picker returns no data and keeps the current receivers.
                if(data==null||data.getExtras()==null){
                    break;
                }
                Bundle bundle1=data.getExtras();
                // Picker values replace, rather than add to, any receivers loaded from a draft.
                selectName=bundle1.getString("r_name");
                selectId=bundle1.getString("r_id");
                tvReceiver.setText(selectName);
                break;
            default:
                break;
        }
    }

    //保存转发邮件
    private void saveEmail(int state){
        // Validation reads the shown receiver text, not selectId, and returns before any request
        // is built.
        String receive=tvReceiver.getText().toString();
        String title=etTitle.getText().toString();
        if(receive.equals("")){
            Toast.makeText(getApplicationContext(),"请选择邮件接收人",Toast.LENGTH_LONG).show();
            return;
        }
        if(title.equals("")){
            Toast.makeText(getApplicationContext(),"邮件主题不能为空",Toast.LENGTH_LONG).show();
            return;
        }
        CreateAndEditEmailBean mEmailBean=new CreateAndEditEmailBean();
        if(dealType.equals("zhuanfa")){
            // A forward is saved under the passed mail id; an edit keeps the draft's own ID.
            mEmailBean.ID=id;
        }else {
            mEmailBean.ID=tempEmailBean.ID;
        }
        // State goes as a string: "0" for a forward, "-1" for an edited draft.
        mEmailBean.State=""+state;
        mEmailBean.Title=title;
        // Ids loaded from a draft end with '|', e.g. "5|9|" becomes "5|9"; ids from the picker are
        // used as given unless they also end with '|'.
        if(this.selectId.endsWith("|")){
            mEmailBean.ReceiverIds=this.selectId.substring(0,selectId.length()-1);
        }else {
            mEmailBean.ReceiverIds=this.selectId;
        }

        mEmailBean.Content=etContent.getText().toString();
        // An edited draft sends the pictures its slots show: its own attachments and any picked
        // since. A forward sends none.
        if(dealType.equals("edit")){
            // Example: a draft with 1 attachment after a crop into slot 3 sends 3 pictures; one
            // with 2 attachments and no crop sends 2.
            mEmailBean.Attachments=getAttachImg(Math.max(tempEmailBean.Attachments==null?0:tempEmailBean.Attachments.length,lastTupian));
        }else {
            mEmailBean.Attachments="";
        }
        // Offline, the method only toasts; the progress dialog opens once the task has started,
        // and saveHandler hides it.
        if(!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        }else {
            String url= Contants.SAVE_EMAIL;
            new CreateAndEditEmailTask(url, saveHandler, mClient,mEmailBean).execute();
            dialogUtil.showDialog();
        }
    }

    /**
     * Each slot's current picture is read through its drawing cache and Base64-encoded, so
     * server-loaded and cropped images are sent alike. Slots are taken from 1 upward: count 2
     * gives "A|B", and a count outside 1 to 3 gives an empty string.
     */
    private String getAttachImg(int count){
        StringBuilder builder=new StringBuilder("");
        ivImg1.setDrawingCacheEnabled(true);
        ivImg2.setDrawingCacheEnabled(true);
        ivImg3.setDrawingCacheEnabled(true);
        if(count==1){
            builder.append(ImageFileUtil.bitmapToBase64(ivImg1.getDrawingCache()));
        }else if(count==2){
            builder.append(ImageFileUtil.bitmapToBase64(ivImg1.getDrawingCache())).append("|");
            builder.append(ImageFileUtil.bitmapToBase64(ivImg2.getDrawingCache()));
        }else if(count==3){
            builder.append(ImageFileUtil.bitmapToBase64(ivImg1.getDrawingCache())).append("|")
                    .append(ImageFileUtil.bitmapToBase64(ivImg2.getDrawingCache())).append("|")
                    .append(ImageFileUtil.bitmapToBase64(ivImg3.getDrawingCache()));
        }
        return builder.toString();
    }

    //回复邮件
    private void replyEmail(){
        EmailReplyCanshu mCanshu=new EmailReplyCanshu();
        // Ids go as strings, and ReplierId is the original mail's sender.
        mCanshu.ID=""+receiveBean.ID;
        mCanshu.Mail_Id=""+receiveBean.Mail_Id;
        mCanshu.Title=this.etTitle.getText().toString();
        mCanshu.Content=this.etContent.getText().toString();
        if(receiveBean.Attachments!=null){//原邮件带附件时取显示的图片
            // When the received mail has attachments, the reply rebuilds them from the drawing
            // caches of the image slots: the original attachments and any picked since.
            // tupianBuffer is not read on this path.
            mCanshu.Attachments=getAttachImg(Math.max(receiveBean.Attachments.length,lastTupian));
        }else if(tupianBuffer.length()>1){
            mCanshu.Attachments=tupianBuffer.substring(0,tupianBuffer.length()-1);
        }else{
            mCanshu.Attachments="";
        }
        mCanshu.ReplierId=""+receiveBean.Sender_ID;
        // Unlike saveEmail, no progress dialog is shown here; saveHandler's hideDialog still runs
        // when the reply result arrives.
        if(!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        }else {

            String url= Contants.REPLY_EMAIL;
            new EmailReplyTask(url, mClient, saveHandler,mCanshu).execute();
        }

    }

    private void loadAttachImg(String[] img){
        // Null means no attachments and leaves the slots as laid out.
        if(img==null){
            return;
        }
        // Each path is fetched as Contants.LOCAL_IP plus the path into slots 1 to n in order, with
        // the head drawable shown while loading and on error; a length of 0 or above 3 loads
        // nothing.
        switch (img.length){
            case 1:
                ImageListener listener=ImageLoader.getImageListener(ivImg1,R.drawable.daibiao_head,R.drawable.daibiao_head);
                loader.get(Contants.LOCAL_IP+img[0],listener);
                break;
            case 2:
                ImageListener listener2=ImageLoader.getImageListener(ivImg1,R.drawable.daibiao_head,R.drawable.daibiao_head);
                loader.get(Contants.LOCAL_IP+img[0],listener2);
                ImageListener listener3=ImageLoader.getImageListener(ivImg2,R.drawable.daibiao_head,R.drawable.daibiao_head);
                loader.get(Contants.LOCAL_IP+img[1],listener3);
                break;
            case 3:
                ImageListener listener4=ImageLoader.getImageListener(ivImg1,R.drawable.daibiao_head,R.drawable.daibiao_head);
                loader.get(Contants.LOCAL_IP+img[0],listener4);
                ImageListener listener5=ImageLoader.getImageListener(ivImg2,R.drawable.daibiao_head,R.drawable.daibiao_head);
                loader.get(Contants.LOCAL_IP+img[1],listener5);
                ImageListener listener6=ImageLoader.getImageListener(ivImg3,R.drawable.daibiao_head,R.drawable.daibiao_head);
                loader.get(Contants.LOCAL_IP+img[2],listener6);
                break;
        }
    }

    //保存邮件操作处理
    private Handler saveHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The dialog is hidden first for every message, whatever its code.
            dialogUtil.hideDialog();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // what 0 carries a NormalDealResult: success toasts and closes the screen, and
                    // failure shows the server's msg and keeps the input for another try.
                    NormalDealResult normalDealResult = (NormalDealResult)msg.obj;
                    if (normalDealResult.success) {
                        Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), normalDealResult.msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1://失败
                    // what 1 is a failed request; the screen stays open so the user can retry.
                    Toast.makeText(getApplicationContext(), "操作失败，请稍后重试", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}
