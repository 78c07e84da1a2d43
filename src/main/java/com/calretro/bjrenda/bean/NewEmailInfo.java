/*
 * Holds only the NewEmailBean list carried by NewEmailResult.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class NewEmailInfo {
    public ArrayList<NewEmailBean> List;
}
