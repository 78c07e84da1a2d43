/*
 * Field-only pair of a user name and an int rating.
 */
package com.calretro.bjrenda.bean;

public class RatingBarBean {
    public String userName;
    public int rating;
}
