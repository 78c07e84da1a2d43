/*
 * Shows one member's contact card from five string extras (name, tel, duty, delegation, group) and
 * offers to call or text the shown number. onCreate reads the extras before initView, so the text
 * views are filled once. The call button goes through a confirmation dialog that opens the dialer,
 * while the SMS button opens the messaging app directly. Both actions read the number back from
 * the tel view, trimmed.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretro.bjrenda.R;

public class DaiBiaoHuDongMemberDetailActivity extends Activity implements View.OnClickListener {

    private ImageView back;
    private TextView tvName, tvTel, tvDuty, tvDelegation, tvGroup, tvDoTel, tvSms;

    private String name, tel, duty, delegation, group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dai_biao_hu_dong_member_detail);
        // Requires extras to be present; a missing key comes back null, and its TextView shows
        // empty text.
        Bundle extras = getIntent().getExtras();
        name = extras.getString("name");
        tel = extras.getString("tel");
        duty = extras.getString("duty");
        delegation = extras.getString("delegation");
        group = extras.getString("group");
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.daibiaohudong_member_back);
        tvName = (TextView) findViewById(R.id.daibiaohudong_member_name);
        tvTel = (TextView) findViewById(R.id.daibiaohudong_member_tel);
        tvDuty = (TextView) findViewById(R.id.daibiaohudong_member_duty);
        tvDelegation = (TextView) findViewById(R.id.daibiaohudong_member_delegation);
        tvGroup = (TextView) findViewById(R.id.daibiaohudong_member_group);
        tvDoTel = (TextView) findViewById(R.id.daibiaohudong_member_do_tel);
        tvSms = (TextView) findViewById(R.id.daibiaohudong_member_sms);

        tvName.setText(name);
        tvTel.setText(tel);
        tvDuty.setText(duty);
        tvDelegation.setText(delegation);
        tvGroup.setText(group);

        back.setOnClickListener(this);
        tvDoTel.setOnClickListener(this);
        tvSms.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daibiaohudong_member_back:
                // Closes without the ActivityUtil exit animation that the other screens use.
                finish();
                break;
            case R.id.daibiaohudong_member_do_tel:
                showDialog(tvTel.getText().toString().trim());
                break;
            case R.id.daibiaohudong_member_sms:
                // An smsto: URI with ACTION_SENDTO opens a message composer addressed to this
                // number.
                Uri uri = Uri.parse("smsto:" + tvTel.getText().toString().trim());
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(smsIntent);
                break;
            default:
                break;
        }
    }

    private void showDialog(final String phoneNumber) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() comes first because AlertDialog installs its own content when it is first shown;
        // setting the layout afterwards keeps it from being replaced, and the width is then
        // stretched to the screen.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Reuses the update-prompt layout and rewrites only its title, so the confirm and cancel
        // labels come from that layout.
        window.setContentView(R.layout.layout_dialog_update);
        TextView tvTitle = (TextView) window.findViewById(R.id.update_title);
        tvTitle.setText("确定拨打?" + "\n" + phoneNumber);
        TextView tvSure = (TextView) window.findViewById(R.id.update_ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.update_cancel);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL fills the dialer with the number but leaves placing the call to the
                // user.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneNumber);
                intent.setData(data);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The dialog closes only after the dialer has been started; cancel just closes it.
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
}
