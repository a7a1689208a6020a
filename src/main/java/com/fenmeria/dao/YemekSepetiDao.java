/*
 * Declares storage access for YemekSepeti data. Comments are read between two dates, from the live
 * or the archived set, and the newest stored comment date can be queried. Orders are counted,
 * fetched by a string argument and have their state updated. Payment methods and restaurants are
 * looked up and listed. Writes for comments, orders, payment methods and restaurants are declared
 * as insert-or-update methods.
 */
package com.fenmeria.dao;

import com.fenmeria.yemeksepeti.models.YS_Message;
import com.fenmeria.yemeksepeti.models.YS_PaymentType;
import com.fenmeria.yemeksepeti.models.YS_RestaurantPointAndCommentsResult;
import com.fenmeria.yemeksepeti.models.YS_Restaurants;

import java.util.Date;
import java.util.List;

public interface YemekSepetiDao {
    List<YS_RestaurantPointAndCommentsResult> getArchieveCommentListTimeBased(Date date, Date date2);

    List<YS_RestaurantPointAndCommentsResult> getCommentListTimeBased(Date date, Date date2);

    Date getMaxCommentDate();

    long getNewYSOrdersCount();

    YS_Message getOrdersWithState(String str);

    YS_PaymentType getPaymentMethod(String str);

    List<YS_Restaurants> getRestaurants();

    void insertOrUpdateComments(YS_RestaurantPointAndCommentsResult yS_RestaurantPointAndCommentsResult);

    void insertOrUpdateOrder(YS_Message yS_Message);

    void insertOrUpdatePaymentMethod(YS_PaymentType yS_PaymentType);

    void insertOrUpdateRestaurant(YS_Restaurants yS_Restaurants);

    void updateOrderState(YS_Message.Orders orders);
}
