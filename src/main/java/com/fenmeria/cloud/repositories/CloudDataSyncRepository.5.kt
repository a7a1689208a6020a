package com.fenmeria.cloud.repositories

import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentOptions
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentProducts
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Order
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.util.LoggerUtil
import java.util.LinkedList
import javax.inject.Inject

class CloudDataSyncRepository @Inject internal constructor(
    
    val logger: LoggerUtil,
    val mealService: MealService,
    val orderService: OrderService,
    val menuService: MenuService
) {

    /**
     * Removes the finished upload id. The lock is released only once no ids remain; removing an id
     * that is not present still runs the size check.
     */
    fun checkUploadWaitingDataListSize(id: Long) {
        AppData.uploadWaitingDataToCloudCount.remove(id)
        logger.flowMethodObject("checkUploadWaitingDataListSize", "listSize -> " + AppData.uploadWaitingDataToCloudCount.size, CloudOperation::class.java, id, false)
        if (AppData.uploadWaitingDataToCloudCount.size == 0) {
            logger.method("checkUploadWaitingDataListSize", "openLock", false)
            AppData.uploadWaitingDataToCloudLock.set(false)
        } else {
            logger.method("checkUploadWaitingDataListSize", "stayLock", false)
        }
    }

    /**
     * Rebuilds cart items from a stored order so it can be shown again, one cart item per order
     * item.
     */
    fun createOrderCartItemListFromOldOrder(oldOrder: Order): LinkedList<OrderCartItem> {
        val oldOrderItemList = LinkedList<OrderCartItem>()
        // An empty item list falls back to loading the items by order id. The `!!` below throws if
        // that lookup returns null.
        val oldOrderItems = if (oldOrder.orderItemList.size == 0) {
            (orderService as OrderServiceImpl).getOrderItemListByOrderId(oldOrder.id)
        } else {
            oldOrder.orderItemList
        }

        for (ordItem in oldOrderItems!!) {
            val orderCartItem = OrderCartItem()

            val contentDetail = OrderContentDetail()
            val product = OrderProduct()
            // Only type 1 is treated as a meal; any other value is loaded as a menu.
            if (ordItem.type == 1) {
                //meal
                product.type = 1
                // The casts to the Impl classes throw ClassCastException if a different service
                // implementation is injected.
                product.`object` = (mealService as MealServiceImpl).getMeal(ordItem.itemId)
            } else {
                //menu
                product.type = 0
                product.`object` = (menuService as MenuServiceImpl).getMenu(ordItem.itemId)
            }

            // Builds one ContentItem per distinct propItemId. Product ids come first, then option
            // ids, each in first-seen order, and duplicates are skipped.
            val oldOrderContentItemList = java.util.ArrayList<ContentItem>()
            for (optionItem in ordItem.orderItemProductList) {
                val contentItem = ContentItem()
                contentItem.itemId = optionItem.propItemId
                var itemExists = false
                for (exstContentItem in oldOrderContentItemList) {
                    if (exstContentItem.itemId == contentItem.itemId) {
                        itemExists = true
                        break
                    }
                }
                if (itemExists)
                    continue

                oldOrderContentItemList.add(contentItem)
            }

            for (optionItem in ordItem.orderItemOptionList) {
                val contentItem = ContentItem()
                contentItem.itemId = optionItem.propItemId
                var itemExists = false
                for (exstContentItem in oldOrderContentItemList) {
                    if (exstContentItem.itemId == contentItem.itemId) {
                        itemExists = true
                        break
                    }
                }
                if (itemExists)
                    continue

                oldOrderContentItemList.add(contentItem)
            }

            // Every option and product with this itemId is attached to the item, so repeated ids
            // end up grouped under a single entry.
            for (oldContentItem1 in oldOrderContentItemList) {
                val optionList = java.util.ArrayList<ContentOptions>()
                for (optionItem in ordItem.orderItemOptionList) {
                    if (oldContentItem1.itemId == optionItem.propItemId) {
                        val oldOptionItem = ContentOptions()
                        oldOptionItem.propName = optionItem.propName
                        if (ordItem.type == 1) {
                            //meal
                            oldOptionItem.propPrice = optionItem.propPrice
                        } else {
                            //menu
                            oldOptionItem.propPrice = optionItem.propPrice
                        }

                        oldOptionItem.propType = optionItem.propType
                        optionList.add(oldOptionItem)
                    }
                }
                oldContentItem1.contentOptions = optionList

                val productList = java.util.ArrayList<ContentProducts>()
                for (optionItem in ordItem.orderItemProductList) {
                    if (oldContentItem1.itemId == optionItem.propItemId) {
                        val oldProductItem = ContentProducts()
                        oldProductItem.extraPrice = optionItem.extraPrice
                        oldProductItem.meal = (mealService as MealServiceImpl).getMeal(optionItem.mealId)
                        productList.add(oldProductItem)
                    }
                }
                oldContentItem1.contentProducts = productList
            }

            contentDetail.contentItems = oldOrderContentItemList
            orderCartItem.orderProduct = product
            orderCartItem.orderContentDetail = contentDetail
            orderCartItem.position = ordItem.position

            // Quantities are stored in thousandths, so 3000 with ikram 500 and zayi 500 gives a
            // main quantity of 2.0; the division is done on the integer before converting to
            // Double.
            orderCartItem.mainquantity = ((ordItem.quantity - ordItem.ikram - ordItem.zayi) / 1000).toDouble()
            orderCartItem.quantity = ordItem.quantity.toDouble() / 1000
            orderCartItem.paidquantity = ordItem.paidQuantity.toDouble() / 1000
            orderCartItem.readyquantity = ordItem.readyQuantity.toDouble() / 1000
            orderCartItem.ikramquantity = ordItem.ikram.toDouble() / 1000
            orderCartItem.zayiquantity = ordItem.zayi.toDouble() / 1000

            var optionPrice = 0.0
            if (ordItem.type == 1) {
                //meal
                val meal = (mealService as MealServiceImpl).getMealFromHistory(ordItem.itemId, ordItem.itemHistoryId)
                run {
                    for (ordOptionItem in ordItem.orderItemOptionList) {
                        // Option prices are stored in hundredths, so 250 adds 2.5 to the unit
                        // option price.
                        optionPrice += ordOptionItem.propPrice.toDouble() / 100
                    }
                }
                // Prices come from the history record selected by itemHistoryId, not from the
                // current meal. Price 12.0 with quantity 1500 gives a total of 18.0.
                orderCartItem.totalPrice = meal.price * ordItem.quantity.toDouble() / 1000
                orderCartItem.totaldiscountPrice = meal.discountPrice * ordItem.quantity.toDouble() / 1000
                orderCartItem.unitPrice = meal.price.toDouble()
                orderCartItem.unitdiscountPrice = meal.discountPrice
                orderCartItem.unitoptionPrice = optionPrice

            } else {
                //menu
                val menu = (menuService as MenuServiceImpl).getMenuFromHistory(ordItem.itemId, ordItem.itemHistoryId)
                run {
                    for (ordOptionItem in ordItem.orderItemOptionList) {
                        optionPrice += ordOptionItem.propPrice.toDouble() / 100
                    }
                }

                // Menus also add each product's extra price into the option price; meals add only
                // their options.
                for (ordProductItem in ordItem.orderItemProductList) {
                    optionPrice += ordProductItem.extraPrice.toDouble() / 100
                }

                orderCartItem.totalPrice = menu.price * ordItem.quantity.toDouble() / 1000
                orderCartItem.totaldiscountPrice = menu.discountPrice * ordItem.quantity.toDouble() / 1000
                orderCartItem.unitPrice = menu.price.toDouble()
                orderCartItem.unitdiscountPrice = menu.discountPrice
                orderCartItem.unitoptionPrice = optionPrice
            }

            oldOrderItemList.add(orderCartItem)
        }

        return oldOrderItemList
    }
}
