/*
 * Holds the OnlineOrdersInteractor and OnlineOrdersView given to its constructor, and implements
 * the interactor's OnProcessFinishedListener while declaring nothing beyond that constructor.
 */
package com.fenmeria.activity.onlineorders;

public class OnlineOrdersPresenter implements OnlineOrdersInteractor.OnProcessFinishedListener {

    public final OnlineOrdersInteractor onlineOrdersInteractor;
    public OnlineOrdersView onlineOrdersView;

    public OnlineOrdersPresenter(OnlineOrdersInteractor onlineOrdersInteractor, OnlineOrdersView onlineOrdersView) {
        this.onlineOrdersInteractor = onlineOrdersInteractor;
        this.onlineOrdersView = onlineOrdersView;
    }

}
