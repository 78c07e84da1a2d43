/*
 * Field-only member entry; ID is kept as a string, next to name and post.
 */
package com.calretro.bjrenda.bean;

public class EmailEvaluationMembers {
    public String ID;
    public String Name;
    public String Post;
}
