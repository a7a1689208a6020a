/*
 * Holds one restaurant rating entry: three scores as doubles, the rating date, the customer and
 * user details, and the comment's id, text, type and status. YemeksepetiCommentsAdapter reads
 * CommentText, Speed, Serving, Flavour and Date to fill a row, and toString lists every field.
 */
package com.fenmeria.yemeksepeti.models;

import java.util.Date;

public class YS_RestaurantPointAndCommentsResult {


    public String PointId;
    public String TrackingNumber;
    /**
     * The comments adapter passes this value to Calendar.setTime, so it must not be null for any
     * entry that is shown.
     */
    public Date Date;
    /**
     * These three scores print through string concatenation, so whole values appear with a
     * trailing .0.
     */
    public double Speed;
    public double Serving;
    public double Flavour;
    public String CustomerId;
    public String UserName;
    public String UserPhoneNumber;
    public String CommentId;
    public String CommentText;
    public int CommentType;
    public String CommentTypeName;
    public String CommentStatus;


    public YS_RestaurantPointAndCommentsResult(){

    }


    @Override
    public String toString() {
        return "YS_RestaurantPointAndCommentsResult{" +
                "PointId='" + PointId + '\'' +
                ", TrackingNumber='" + TrackingNumber + '\'' +
                ", Date=" + Date +
                ", Speed=" + Speed +
                ", Serving=" + Serving +
                ", Flavour=" + Flavour +
                ", CustomerId='" + CustomerId + '\'' +
                ", UserName='" + UserName + '\'' +
                ", UserPhoneNumber='" + UserPhoneNumber + '\'' +
                ", CommentId='" + CommentId + '\'' +
                ", CommentText='" + CommentText + '\'' +
                ", CommentType=" + CommentType +
                ", CommentTypeName='" + CommentTypeName + '\'' +
                ", CommentStatus='" + CommentStatus + '\'' +
                '}';
    }
}
