/*
 * Empty subclass of JPush's JCommonService that gives the app its own service type with the
 * inherited behaviour unchanged.
 */
package com.calretro.bjrenda.receiver;

import cn.jpush.android.service.JCommonService;

public class MyJCommonService extends JCommonService {
}
