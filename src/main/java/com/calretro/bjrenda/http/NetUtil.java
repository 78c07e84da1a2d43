/*
 * Turns HttpConnSoap calls into typed beans for paged list and detail screens, and also checks
 * connectivity. getList and getDetail send their parameters through one shared HttpConnSoap
 * instance. They then walk the returned SOAP tree by position: property 1 of the result, then its
 * property 0, then the rows under it. Named fields of each row are copied into bean objects. Any
 * failure, including a null result from the SOAP layer, is printed and returned as null.
 */
package com.calretro.bjrenda.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calretro.bjrenda.bean.DongTaiXinXiHuiYiDetail;
import com.calretro.bjrenda.bean.DongTaiXinXiHuiYiListBean;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class NetUtil {

    /**
     * There is one per NetUtil instance, and every call rewrites its methodName field.
     */
    private HttpConnSoap Soap=new HttpConnSoap();

    public static Connection getConnection() {
        return null;
    }

    /**
     * 检查网络状态
     */
    public static boolean isNetConnected(Context mContext) {
        // Returns true only when there is an active network that reports itself available; it does
        // not test whether the server can be reached.
        ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络状态信息，包括移动和WIFI两种状态
        NetworkInfo mNetworkInfo = conn.getActiveNetworkInfo();

        //判断当前是否有可以用的网络连接
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * pagenum and pagesize are sent as "page" and "count". The result is an empty list when the
     * rows node has no children, and null on any error.
     */
    public ArrayList<DongTaiXinXiHuiYiListBean> getList(int pagenum, int pagesize, String methodName) {
        try {
            ArrayList<DongTaiXinXiHuiYiListBean> list = new ArrayList<DongTaiXinXiHuiYiListBean>();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("page", pagenum);
            params.put("count", pagesize);

            SoapObject object = Soap.GetWebServre(methodName, params);
            // The path is fixed: result, then child 1, then child 0, whose children are the rows.
            // Any other shape throws a ClassCastException or an index error, which becomes null.
            final SoapObject soapobject = (SoapObject) object.getProperty(1);
            SoapObject soapobject2 = (SoapObject) soapobject.getProperty(0);

            int length = soapobject2.getPropertyCount();

            for (int i = 0; i < length; i++) {
                SoapObject soap = (SoapObject) soapobject2.getProperty(i);
                // n_id must parse as an int, and n_id, c_info_title and d_add_date must all be
                // present. Otherwise the whole call returns null, so one bad row loses the entire
                // page.
                DongTaiXinXiHuiYiListBean dongTaiXinXiHuiYiListBean = new DongTaiXinXiHuiYiListBean();

                // 取n_id
                dongTaiXinXiHuiYiListBean.id = Integer.parseInt(soap.getProperty(
                        "n_id").toString());
                // 取title
                dongTaiXinXiHuiYiListBean.title = soap.getProperty(
                        "c_info_title").toString();
                // 取时间
                dongTaiXinXiHuiYiListBean.time = soap.getProperty("d_add_date")
                        .toString();
                list.add(dongTaiXinXiHuiYiListBean);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the id as "id" and reads only the first row of the same result, child 1, child 0 path
     * that getList uses.
     */
    public DongTaiXinXiHuiYiDetail getDetail(int id, String methodName) {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            SoapObject object = Soap.GetWebServre(methodName, params);
            final SoapObject soapobject = (SoapObject) object.getProperty(1);
            SoapObject soapobject2 = (SoapObject) soapobject.getProperty(0);

            SoapObject soap = (SoapObject) soapobject2.getProperty(0);
            DongTaiXinXiHuiYiDetail data = new DongTaiXinXiHuiYiDetail();
            // 取content
            data.content = soap.getProperty("c_info_content").toString();
            // 取介绍
            if (!methodName.equals("GetCommitteeMeetingDetail")) {
                // For "GetCommitteeMeetingDetail" intro is left unset. Every other method name
                // requires c_info_intro to exist, or the call returns null.
                data.intro = soap.getProperty("c_info_intro").toString();
            }
            // 取时间
            data.time = soap.getProperty("d_add_date").toString();
            // 取标题
            data.title = soap.getProperty("c_info_title").toString();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
