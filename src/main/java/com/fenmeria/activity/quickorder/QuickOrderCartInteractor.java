/*
 * Works on the cart held in the static AppData fields. mergeSameItems either folds a new line into
 * a matching cart line or puts it at the head of AppData.ORDER_CART_ITEM_LIST, and it uses
 * isOptionsSame to compare option lists. getTotalPrice rebuilds AppData.price from the list.
 * mergeSameItems does not touch AppData.price, so the total shows a merge or an insert only after
 * getTotalPrice runs again.
 */
package com.fenmeria.activity.quickorder;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class QuickOrderCartInteractor {

 /**
  * Marks the presenter that takes the cart results; the interactor reports nothing through it.
  */
 public interface OnCartProcessFinishedListener {
 }

 /**
  * Sets AppData.price back to 0, then adds (unit price + unitoptionPrice) × mainquantity for each
  * line. The discounted unit price is used when that line's totaldiscountPrice is above 0. For
  * example, unitPrice 10, unitoptionPrice 2 and mainquantity 3 with no discount adds 36. Only
  * mainquantity is multiplied, not quantity.
  */
 public static void getTotalPrice() {
  AppData.price = 0;
  for (int i = 0; i < AppData.ORDER_CART_ITEM_LIST.size(); i++)
   if (AppData.ORDER_CART_ITEM_LIST.get(i).totaldiscountPrice > 0)
    AppData.price += (AppData.ORDER_CART_ITEM_LIST.get(i).unitdiscountPrice + AppData.ORDER_CART_ITEM_LIST.get(i).unitoptionPrice) * AppData.ORDER_CART_ITEM_LIST.get(i).mainquantity;
   else
    AppData.price += (AppData.ORDER_CART_ITEM_LIST.get(i).unitPrice + AppData.ORDER_CART_ITEM_LIST.get(i).unitoptionPrice) * AppData.ORDER_CART_ITEM_LIST.get(i).mainquantity;
 }

 /**
  * Compares two option lists as multisets of propName. It counts each name in the first list,
  * takes one off for each name in the second, and returns true only if every count ends at zero.
  * [A, A, B] against [A, B, A] is true, and [A, B] against [A, B, B] is false. A null or empty
  * list on either side gives false, even when both lists are empty.
  */
 public static boolean isOptionsSame(List<OrderContentDetail.ContentItem.ContentOptions> contentOptions, List<OrderContentDetail.ContentItem.ContentOptions> contentOptions2) {
  if (contentOptions == null || contentOptions2 == null) return false;
  if (contentOptions.size() == 0 || contentOptions2.size() == 0) return false;
  final HashMap<Object, Integer> map = new HashMap<>();
  for (OrderContentDetail.ContentItem.ContentOptions op : contentOptions) {
   Integer val = map.get(op.propName);
   if (val == null) map.put(op.propName, 1);
   else map.put(op.propName, val + 1);
  }
  for (OrderContentDetail.ContentItem.ContentOptions op2 : contentOptions2) {
   Integer val = map.get(op2.propName);
   if (val == null) return false;
   else map.put(op2.propName, val - 1);
  }
  for (Integer integer : map.values()) {
   if (integer != 0) return false;
  }
  return true;
 }

 /**
  * Searches the cart for a line with the same product and matching contents. On a match it adds
  * newItem's quantity, readyquantity, mainquantity, totalPrice and totaldiscountPrice into that
  * line and returns it, and newItem does not join the list. With no match, newItem is inserted and
  * returned.
  */
 public static OrderCartItem mergeSameItems(final OrderCartItem newItem) {
  boolean isSame = false;
  OrderCartItem mergeItem = null;
  for (OrderCartItem previousItem : AppData.ORDER_CART_ITEM_LIST) {
   // A type of 1 is handled as a Meal and any other type as a Menu. Each kind is compared only
   // with cart lines of the same kind, and on the Menu side the line's type must be 0.
   if (newItem.orderProduct.type == 1) {
    // isSame is reset on every pass, so a result from one cart line never carries over to the
    // next.
    isSame = false;
    Meal newMeal = ((Meal) newItem.orderProduct.object);
    if (previousItem.orderProduct.type == 1) {
     Meal previousMeal = ((Meal) previousItem.orderProduct.object);
     if (newMeal.getId() == previousMeal.getId()) {
      List<OrderContentDetail.ContentItem> newContentItems = newItem.orderContentDetail.contentItems;
      List<OrderContentDetail.ContentItem> previousContentItems = previousItem.orderContentDetail.contentItems;
      // If either content list is null, no comparison is made and isSame stays false for this
      // line.
      if (newContentItems != null && previousContentItems != null) {
       // items
       if ((newContentItems.size() != 0 || previousContentItems.size() != 0)) {

        // The lists match as multisets of itemId only if every id in the previous line is found
        // and every count returns to zero. For example, ids [1, 2] and [2, 1] match, while [1] and
        // [1, 1] do not.
        HashMap<Long, Integer> map = new HashMap<>();
        for (OrderContentDetail.ContentItem item : newContentItems) {
         Integer val = map.get(item.itemId);
         if (val == null) {
          map.put(item.itemId, 1);
         } else
          map.put(item.itemId, val + 1);
        }

        boolean hasAllZero = true;
        for (OrderContentDetail.ContentItem item : previousContentItems) {
         Integer integer = map.get(item.itemId);
         if (integer == null) {
          hasAllZero = false;
          break;
         }
         map.put(item.itemId, integer - 1);
        }
        if (hasAllZero) {
         for (Integer integer : map.values()) {
          if (integer != 0) {
           hasAllZero = false;
           break;
          }
         }
        }
        if (!hasAllZero) {
         isSame = false;
         // continue moves on to the next cart line without reaching the option check.
         continue;
        }

       }
       // options
       isSame = true;
       // Every itemId in the new line has a counterpart here, because the multiset check passed.
       // Since isOptionsSame gives false for empty lists, matching items with no options count as
       // different on this path.
       for (OrderContentDetail.ContentItem item1 : newItem.orderContentDetail.contentItems) {
        for (OrderContentDetail.ContentItem item2 : previousItem.orderContentDetail.contentItems) {
         if (item1.itemId == item2.itemId) {
          isSame = isOptionsSame(item1.contentOptions, item2.contentOptions);
          break;
         }
        }
        if (!isSame) break;
       }
       if (isSame) {
        mergeItem = previousItem;
        // mergeItem and previousItem are the same object, so the sums update the cart line in
        // place, and break stops at the first match.
        mergeItem.quantity = previousItem.quantity + newItem.quantity;
        mergeItem.readyquantity = previousItem.readyquantity + newItem.readyquantity;
        mergeItem.mainquantity = previousItem.mainquantity + newItem.mainquantity;
        mergeItem.totalPrice = previousItem.totalPrice + newItem.totalPrice;
        mergeItem.totaldiscountPrice = previousItem.totaldiscountPrice + newItem.totaldiscountPrice;
        break;
       }
      }
     }
    }
   } else {
    isSame = false;
    Menu newMenu = ((Menu) newItem.orderProduct.object);
    if (previousItem.orderProduct.type == 0) {
     Menu previousMenu = ((Menu) previousItem.orderProduct.object);
     if (newMenu.getId() == previousMenu.getId()) {
      List<OrderContentDetail.ContentItem> newContentItems = newItem.orderContentDetail.contentItems;
      List<OrderContentDetail.ContentItem> previousContentItems = previousItem.orderContentDetail.contentItems;
      // item controls
      if (newContentItems != null && previousContentItems != null && newContentItems.size() != 0 && previousContentItems.size() != 0) {
       HashMap<Long, Integer> map = new HashMap<>();
       for (OrderContentDetail.ContentItem item : newContentItems) {
        Integer val = map.get(item.itemId);
        if (val == null) {
         map.put(item.itemId, 1);
        } else
         map.put(item.itemId, val + 1);
       }

       boolean hasAllZero = true;
       for (OrderContentDetail.ContentItem item : previousContentItems) {
        Integer integer = map.get(item.itemId);
        if (integer == null) {
         hasAllZero = false;
         break;
        }
        map.put(item.itemId, integer - 1);
       }
       if (hasAllZero) {
        for (Integer integer : map.values()) {
         if (integer != 0) {
          hasAllZero = false;
          break;
         }
        }
       }
       if (!hasAllZero) {
        isSame = false;
        continue;
       }
       // products
       for (OrderContentDetail.ContentItem item1 : newItem.orderContentDetail.contentItems) {
        for (OrderContentDetail.ContentItem item2 : previousItem.orderContentDetail.contentItems) {
         if (item1.itemId == item2.itemId) {
          if (item1.contentProducts.size() == 0) {
           isSame = true;
           break;
          }
          List<OrderContentDetail.ContentItem.ContentProducts> newContentProducts = item1.contentProducts;
          List<OrderContentDetail.ContentItem.ContentProducts> previousContentProducts = item2.contentProducts;
          isSame = false;
          if (newContentProducts != null && previousContentProducts != null
                  && newContentProducts.size() != 0 && previousContentProducts.size() != 0) {

           HashMap<Long, Integer> productMap = new HashMap<>();
           for (OrderContentDetail.ContentItem.ContentProducts item : newContentProducts) {
            Integer val = productMap.get(item.meal.getId());
            if (val == null) {
             productMap.put(item.meal.getId(), 1);
            } else
             productMap.put(item.meal.getId(), val + 1);
           }

           boolean productsAllZero = true;
           for (OrderContentDetail.ContentItem.ContentProducts item : previousContentProducts) {
            Integer integer = productMap.get(item.meal.getId());
            if (integer == null) {
             productsAllZero = false;
             break;
            }
            productMap.put(item.meal.getId(), integer - 1);
           }
           if (productsAllZero) {
            for (Integer integer : productMap.values()) {
             if (integer != 0) {
              productsAllZero = false;
              break;
             }
            }
           }
           isSame = productsAllZero;
          }
          break;
         }
        }
        if (!isSame) break;
       }
       if (isSame) {
        // Options are checked in a second pass only after all products matched. isSame is cleared
        // first so that this pass alone decides, and an empty options list on the new item is
        // accepted as equal.
        isSame = false;
        // reset, 2. part: item options
        for (OrderContentDetail.ContentItem item1 : newItem.orderContentDetail.contentItems) {
         for (OrderContentDetail.ContentItem item2 : previousItem.orderContentDetail.contentItems) {
          if (item1.itemId == item2.itemId) {
           if (item1.contentOptions.size() == 0) {
            isSame = true;
            break;
           }
           isSame = isOptionsSame(item1.contentOptions, item2.contentOptions);
           break;
          }
         }
         if (!isSame) break;
        }
        if (isSame) {
         mergeItem = previousItem;
         mergeItem.quantity = mergeItem.quantity + newItem.quantity;
         mergeItem.readyquantity = mergeItem.readyquantity + newItem.readyquantity;
         mergeItem.mainquantity = mergeItem.mainquantity + newItem.mainquantity;
         mergeItem.totalPrice = previousItem.totalPrice + newItem.totalPrice;
         mergeItem.totaldiscountPrice = previousItem.totaldiscountPrice + newItem.totaldiscountPrice;
         break;
        }
       }
      }
     }
    }
   }
  }
  // Inserting at index 0 moves every other line down by one, so each position is rewritten to
  // match its new index.
  if (!isSame) {
   AppData.ORDER_CART_ITEM_LIST.add(0, newItem);
   for (int j = 0; j < AppData.ORDER_CART_ITEM_LIST.size(); j++)
    AppData.ORDER_CART_ITEM_LIST.get(j).position = j;
   return newItem;
  } else {
   return mergeItem;
  }
 }
}
