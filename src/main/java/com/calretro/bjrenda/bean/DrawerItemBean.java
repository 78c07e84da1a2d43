/*
 * Drawer entry set only through its constructor from an int image id and a name.
 */
package com.calretro.bjrenda.bean;

public class DrawerItemBean {
    public int itemImgId;
    public String itemName;

    public DrawerItemBean(int itemImgId, String itemName) {
        this.itemImgId = itemImgId;
        this.itemName = itemName;
    }
}
