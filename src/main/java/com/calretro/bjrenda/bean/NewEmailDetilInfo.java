/*
 * Detail payload pairing a NewEmailBean list with a NewEmailReplayBean reply list.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class NewEmailDetilInfo {
    public ArrayList<NewEmailBean> List;
    public ArrayList<NewEmailReplayBean> Reply;
}
