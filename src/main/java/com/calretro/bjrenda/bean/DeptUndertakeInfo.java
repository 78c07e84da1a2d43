/*
 * Holds only the DeptUndertake list that forms the payload of DeptUndertakeResult.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class DeptUndertakeInfo {
    public ArrayList<DeptUndertake> List;
}
