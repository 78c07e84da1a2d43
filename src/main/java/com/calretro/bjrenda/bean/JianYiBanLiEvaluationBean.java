/*
 * Named evaluation group holding a list of count-and-name detail entries.
 */
package com.calretro.bjrenda.bean;

import java.util.ArrayList;

public class JianYiBanLiEvaluationBean {
    public String name;
    public ArrayList<JianYiBanLiEvalutionDetail> detail;
}
