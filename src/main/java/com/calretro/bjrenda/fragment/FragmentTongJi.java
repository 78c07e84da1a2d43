/*
 * Shows a statistics line chart for the logged-in user, built from a TongjiResult that
 * GetTongjiTask fetches in the background. onResume reads the stored user id: with no id it shows
 * a login prompt, otherwise it starts the task with code "3" and shows a progress dialog. The
 * three period tabs start the same task with codes "3", "2" or "1" and recolour themselves so the
 * chosen tab is inverted. Each task reports back through mHandler, which hides the dialog, turns
 * the result into four coloured lines via getLineData and draws them with showChart.
 */
package com.calretro.bjrenda.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.activity.LoginActivity;
import com.calretro.bjrenda.bean.tongji.TongjiResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetTongjiTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class FragmentTongJi extends Fragment implements View.OnClickListener {

    /**
     * One shared client from MyOkHttp, handed to every GetTongjiTask this fragment starts.
     */
    private OkHttpClient mClient;
    private LineChart mLineChart;

    private TextView tvWeek, tvMonth, tvYear, tvLogin;
    private RelativeLayout rlTip;

    private int scale = 1;

    /**
     * Zero is the value read when no "id" is stored in the "bjrd" preferences, and onResume treats
     * it as not logged in.
     */
    private int u_id = 0;
    private DialogUtil dialogUtil;

    /**
     * Applied to the root by hand because inflating with a null parent drops the layout parameters
     * declared on the layout's root element.
     */
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tongji, null);
        view.setLayoutParams(lp);
        mClient = MyOkHttp.getIntence();
        initView(view);
        // Created after initView and before any onResume or click, since both paths call
        // showDialog on it.
        dialogUtil = new DialogUtil(getActivity());
        dialogUtil.setDialogCancelable(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so returning from LoginActivity after a successful login switches
        // the prompt to the chart without recreating the fragment.
        u_id = getActivity().getSharedPreferences("bjrd", Context.MODE_PRIVATE).getInt("id", 0);
        if (u_id != 0) {
            rlTip.setVisibility(View.GONE);
            mLineChart.setVisibility(View.VISIBLE);
            // Without a connection only a toast appears; the chart stays visible but no task or
            // dialog is started.
            if (!NetUtil.isNetConnected(getActivity())) {
                Toast.makeText(getActivity(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                return;
            }
            // Uses the same code "3" as the week tab, but the tab colours are left as they were.
            new GetTongjiTask(Contants.GET_Statistic, mClient, mHandler, "3")
                    .execute();
            dialogUtil.showDialog();
        } else {
            rlTip.setVisibility(View.VISIBLE);
            mLineChart.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread that created the fragment, so the chart and dialog can be touched
     * directly here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hidden for every message, including failures, so the dialog never stays up once a
            // task replies.
            dialogUtil.hideDialog();
            // Only what == 0 carries a result; isAdded prevents drawing after detaching, where
            // showChart's getResources call would throw IllegalStateException.
            if (msg.what == 0 && isAdded()) {
                TongjiResult result = (TongjiResult) msg.obj;

                LineData data = getLineData(result);
                showChart(mLineChart, data, Color.WHITE, 1);

            }
        }
    };

    private void initView(View v) {
        tvWeek = (TextView) v.findViewById(R.id.tongji_week);
        tvMonth = (TextView) v.findViewById(R.id.tongji_month);
        tvYear = (TextView) v.findViewById(R.id.tongji_year);
        rlTip = (RelativeLayout) v.findViewById(R.id.tongji_rl_tip);
        tvLogin = (TextView) v.findViewById(R.id.tongji_btn_login);
        mLineChart = (LineChart) v.findViewById(R.id.tongji_line_chart);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
        tvYear.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }


    /**
     * Configures the chart, attaches the data and starts the animation; the handler always passes
     * white as the background and 1 as the scale.
     */
    private void showChart(LineChart lineChart, LineData lineData, int color, int scale) {
        Matrix matrix = new Matrix();
        // The x factor sets the horizontal zoom; with 1 the matrix is the identity, so refresh
        // resets any earlier pinch or drag to the full x range.
        matrix.postScale(scale, 1f);
        lineChart.getViewPortHandler().refresh(matrix, lineChart, false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setDrawGridLines(false);


        lineChart.setDrawBorders(false);

        //数据描述
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("You need to provide data for the chart.");

        lineChart.setDrawGridBackground(false);

        // ANDing with 0x70FFFFFF keeps the RGB channels and lowers the alpha byte from 0xFF to
        // 0x70, 112 of 255.
        lineChart.setGridBackgroundColor(Color.WHITE & 0x70FFFFFF);

        //触摸
        lineChart.setTouchEnabled(true);

        //拖拽
        lineChart.setDragEnabled(true);

        //缩放
        lineChart.setScaleEnabled(true);

        //设置双指同时对x轴和y轴缩放
        lineChart.setPinchZoom(false);

        //设置背景
        lineChart.setBackgroundColor(color);

        // Data is set after the axis and styling so the first draw already uses them.
        lineChart.setData(lineData);

        Legend mLegend = lineChart.getLegend();

        mLegend.setForm(Legend.LegendForm.CIRCLE);

        mLegend.setFormSize(6f);

        mLegend.setTextColor(getResources().getColor(R.color.color_lan));

        // Animates the lines drawing left to right over 2500 milliseconds.
        lineChart.animateX(2500);
    }


    /**
     * One colour per series, matched by index to the four series built in getLineData.
     */
    private int[] colors = new int[]{Color.parseColor("#FF7F50"), Color.parseColor("#87CEFA"), Color.parseColor("#D970D6"), Color.parseColor("#32CD32")};


    /**
     * Converts the server result into MPAndroidChart data: the x labels come from xAxis.data and
     * each series becomes one line; any exception is printed and null is returned.
     */
    private LineData getLineData(TongjiResult result) {
        try {
            ArrayList<String> xValues = new ArrayList<>();

            String[] mX = result.obj.xAxis.data;
            for (int i = 0; i < mX.length; i++) {
                xValues.add(mX[i]);
            }

            ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();

            // Reads exactly the first four series; if the result has fewer, get throws and the
            // catch returns null.
            for (int i = 0; i < 4; i++) {
                ArrayList<Entry> yValuesDry = new ArrayList<Entry>();
                int[] mY = result.obj.series.get(i).data;
                for (int j = 0; j < mY.length; j++) {
                    // Each value's x index is its position j, so value j sits under label j; a
                    // series longer than the label list has points with no label.
                    yValuesDry.add(new Entry((float) mY[j], j));
                }
                LineDataSet lineDataSet = new LineDataSet(yValuesDry, result.obj.series.get(i).name);

                lineDataSet.setLineWidth(1f);

                lineDataSet.setCircleSize(3f);

                lineDataSet.setColor(colors[i]);

                lineDataSet.setCircleColor(colors[i]);

                // Every line shares the first colour for its highlight marker.
                lineDataSet.setHighLightColor(colors[0]);

                lineDataSets.add(lineDataSet);
            }


            return new LineData(xValues, lineDataSets);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The three tab cases differ only in the code sent, the stored scale and which tab is
        // drawn inverted.
        switch (view.getId()) {
            case R.id.tongji_week:
                if (!NetUtil.isNetConnected(getActivity())) {
                    Toast.makeText(getActivity(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                new GetTongjiTask(Contants.GET_Statistic, mClient, mHandler, "3")
                        .execute();
                dialogUtil.showDialog();
                // Stored in the field only; the handler does not read it when drawing.
                scale = 1;
                tvWeek.setBackgroundColor(getResources().getColor(R.color.color_lan));
                tvMonth.setBackgroundColor(getResources().getColor(R.color.color_bai));
                tvYear.setBackgroundColor(getResources().getColor(R.color.color_bai));
                tvWeek.setTextColor(getResources().getColor(R.color.color_bai));
                tvMonth.setTextColor(getResources().getColor(R.color.color_lan));
                tvYear.setTextColor(getResources().getColor(R.color.color_lan));
                break;
            case R.id.tongji_month:
                if (!NetUtil.isNetConnected(getActivity())) {
                    Toast.makeText(getActivity(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                new GetTongjiTask(Contants.GET_Statistic, mClient, mHandler, "2")
                        .execute();
                dialogUtil.showDialog();
                // Month stores 6 here, while week and year store 1.
                scale = 6;
                tvWeek.setBackgroundColor(getResources().getColor(R.color.color_bai));
                tvMonth.setBackgroundColor(getResources().getColor(R.color.color_lan));
                tvYear.setBackgroundColor(getResources().getColor(R.color.color_bai));
                tvWeek.setTextColor(getResources().getColor(R.color.color_lan));
                tvMonth.setTextColor(getResources().getColor(R.color.color_bai));
                tvYear.setTextColor(getResources().getColor(R.color.color_lan));
                break;
            case R.id.tongji_year:
                if (!NetUtil.isNetConnected(getActivity())) {
                    Toast.makeText(getActivity(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                new GetTongjiTask(Contants.GET_Statistic, mClient, mHandler, "1")
                        .execute();
                dialogUtil.showDialog();
                scale = 1;
                tvWeek.setBackgroundColor(getResources().getColor(R.color.color_bai));
                tvMonth.setBackgroundColor(getResources().getColor(R.color.color_bai));
                tvYear.setBackgroundColor(getResources().getColor(R.color.color_lan));
                tvWeek.setTextColor(getResources().getColor(R.color.color_lan));
                tvMonth.setTextColor(getResources().getColor(R.color.color_lan));
                tvYear.setTextColor(getResources().getColor(R.color.color_bai));
                break;
            // Opens the login screen; the new id is picked up by onResume when this fragment
            // returns.
            case R.id.tongji_btn_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
        }
    }
}
