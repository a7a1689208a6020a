/*
 * Converts Firestore query results into local menu or meal records, writes them through the menu
 * or meal service, and then advances the sync bookkeeping. One class serves as a single-argument
 * callback; lambdaId, fixed at construction, picks the path, and the snapshot arrives as the
 * argument of invoke. Each document is parsed field by field into model objects, nested lists
 * included. Where a document names an image, its bytes are fetched from Firebase Storage under a
 * path built from dbName, the table name and ids. The Ref holders are shared with the caller, so
 * their current element is read each time a document is handled, not at construction.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.Property
import com.fenmeria.model.PropertyItem
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.util.VoteHelperExternalSyntheticLambda5
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

/**
 * Every sync step casts syncDateRef.element to Date and syncCounterRef.element to AtomicLong, so
 * the caller must have filled both holders before the callback fires; any other element type
 * throws ClassCastException partway through a snapshot.
 */
class CloudDataSyncRepositoryExternalSyntheticLambda127 private constructor(
	// 0: inserts menus not yet stored, 1: updates menus, any other value: updates meals
	private val lambdaId: Int,
	private val repository: CloudDataSyncRepository,
	private val recordId: Long,
	private val dbName: String?,
	private val syncDateRef: Ref.ObjectRef<*>,
	private val syncCounterRef: Ref.ObjectRef<*>,
	private val syncCount: Int,
	private val retryRef: Ref.IntRef
) : Function1<Any?, Unit> {

	/**
	 * Always selects lambdaId 0, the insert path, with the arguments in the same order as the
	 * primary constructor.
	 */
	constructor(
		repository: CloudDataSyncRepository,
		recordId: Long,
		dbName: String?,
		syncDateRef: Ref.ObjectRef<*>,
		syncCounterRef: Ref.ObjectRef<*>,
		syncCount: Int,
		retryRef: Ref.IntRef
	) : this(0, repository, recordId, dbName, syncDateRef, syncCounterRef, syncCount, retryRef)

	/**
	 * Takes recordId and lambdaId last; 1 selects the menu-update path, and any other value
	 * besides 0 parses meals, so 2 and -1 both take the meal path.
	 */
	constructor(
		repository: CloudDataSyncRepository,
		dbName: String?,
		syncDateRef: Ref.ObjectRef<*>,
		syncCounterRef: Ref.ObjectRef<*>,
		syncCount: Int,
		retryRef: Ref.IntRef,
		recordId: Long,
		lambdaId: Int
	) : this(lambdaId, repository, recordId, dbName, syncDateRef, syncCounterRef, syncCount, retryRef)

	/**
	 * p1 must be a QuerySnapshot on every path; only the insert path tolerates null, and only when
	 * the record already exists, because the snapshot is then never dereferenced.
	 */
	override fun invoke(p1: Any?) {
		when (lambdaId) {
			0 -> {
				val snapshot = p1 as QuerySnapshot?
				val tableName = Constants.TableName.MENU.description
				// When the MENU record for recordId already exists, no document is read; the steps
				// after this block only refresh the sync counter, with no insert and no observer
				// notification.
				if (!repository.isDataExists(tableName, recordId)) {
					// Sync steps run once per document, so a snapshot of 3 menus calls
					// refreshSyncDatenew 3 times; an empty snapshot returns without any refresh or
					// notification.
					val iterator = snapshot!!.iterator()
					while (iterator.hasNext()) {
						val document = iterator.next()
						val menu = Menu()
						val menuData = document.data

						repository.log.info("menuData ->" + document.data)
						// Menu fields have no defaults: a missing key turns into the text "null",
						// so numeric fields throw NumberFormatException, and text fields such as
						// menuName store the literal "null".
						menu.menuId = (java.lang.Long.parseLong(menuData["menuId"].toString()))
						menu.menuName = (menuData["menuName"].toString())
						menu.menuPrice = (menuData["menuPrice"].toString().toDouble())
						menu.description = (menuData["description"].toString())
						menu.imgData = (null)
						menu.enabled = (menuData["enabled"].toString().toInt())
						menu.online_enabled = (menuData["online_enabled"].toString().toInt())
						menu.setDiscountPrice(menuData["discountPrice"].toString().toDouble())
						menu.prepare_time = (menuData["prepare_time"].toString().toInt())
						menu.categoryId = (menuData["categoryId"].toString().toLong())
						menu.unitTypeName = (menuData["unitTypeName"].toString())
						// menuItemList must be present, or the !! throws NullPointerException; an
						// empty list yields a menu with no items.
						val menuItems = menuData["menuItemList"] as ArrayList<Map<String?, Any?>?>?
						val menuItemList = ArrayList<Menu.Menu_Item>()
						for (menuItem in menuItems!!) {
							val item = Menu.Menu_Item()
							item.menuId = (menuItem!!["menuId"].toString().toLong())
							item.menuItemId = (menuItem["menuItemId"].toString().toLong())
							item.name = (menuItem["name"].toString())
							item.type = (menuItem["type"].toString().toInt())
							item.position = (menuItem["position"].toString().toInt())
							item.setMaxSelection(menuItem["maxSelection"].toString().toInt())
							item.setMinSelection(menuItem["minSelection"].toString().toInt())
							item.setConnectedItemPos(menuItem["connectedItemPos"].toString().toInt())
							// Each menu item must carry menuOptionsList; an absent list throws,
							// while an empty one leaves the item with no options.
							val menuOptions = menuItem["menuOptionsList"] as ArrayList<Map<String?, Any?>?>?
							val menuOptionList = ArrayList<Menu.Menu_Item.Menu_Options>()
							for (menuOption in menuOptions!!) {
								val option = Menu.Menu_Item.Menu_Options()
								option.menuId = (menuOption!!["menuId"].toString().toLong())
								option.menuItemId = (menuOption["menuItemId"].toString().toLong())
								option.menuOptionId = (menuOption["menuOptionId"].toString().toLong())
								option.name = (menuOption["name"].toString())
								option.setExtraPrice(menuOption["extraPrice"].toString().toDouble())
								option.type = (menuOption["type"].toString().toInt())
								menuOptionList.add(option)
							}
							// menuProductsList follows the same rule: it must be present, and it
							// may be empty.
							val menuProducts = menuItem["menuProductsList"] as ArrayList<Map<String?, Any?>?>?
							val menuProductList = ArrayList<Menu.Menu_Item.Menu_Products>()
							for (menuProduct in menuProducts!!) {
								val product = Menu.Menu_Item.Menu_Products()
								product.menuId = (menuProduct!!["menuId"].toString().toLong())
								product.menuItemId = (menuProduct["menuItemId"].toString().toLong())
								product.menuProductId = (menuProduct["menuProductId"].toString().toLong())
								product.mealId = (menuProduct["mealId"].toString().toLong())
								product.setExtraPrice(menuProduct["extraPrice"].toString().toDouble())
								menuProductList.add(product)
							}
							item.menuOptionsList = (menuOptionList)
							item.menuProductsList = (menuProductList)
							menuItemList.add(item)
						}
						menu.menuItemList = (menuItemList)
						// The key is spelled "imgURl" exactly, and its value must be a String or
						// the cast throws; only a non-empty string starts a download.
						if (menuData["imgURl"] != null && menuData["imgURl"] as String != "") {
							val storRef = FirebaseStorage.getInstance().reference
							// The storage path uses the document's "id" field, not menuId: dbName
							// "shop1" and id 42 give "shop1/" + the MENU table name + "/42", and a
							// null dbName yields the prefix "null/".
							val downloadTask = storRef.child(
								"$dbName/" + Constants.TableName.MENU.description + "/" + menuData["id"]
							).getBytes(Long.MAX_VALUE)
							// The download completes asynchronously; the listener receives this
							// same menu and the repository, while the insert below runs at once
							// without waiting for it.
							downloadTask.addOnSuccessListener(
								CloudDataSyncRepositorySuccessListener(
									VoteHelperExternalSyntheticLambda5(
										3,
										menu,
										repository
									), 15
								)
							).addOnFailureListener(
									CloudDataSyncRepositoryErrorListener(
										repository,
										11
									)
								)
							// The menu is inserted with imgData null and tagged with the CLOUD
							// action.
							menu.imgData = (null)
							(repository.menuService as MenuServiceImpl).insert(
								menu,
								Constants.DataOperationAction.CLOUD.action
							)
							// The cast makes the sync step fail with ClassCastException if
							// syncDateRef does not hold a Date at this moment.
							val updatedSyncDate = syncDateRef.element as Date
							// retryRef.element is read now, so a retry count changed by other code
							// after construction is the value passed on.
							repository.refreshSyncDatenew(syncCounterRef.element as AtomicLong, syncCount, retryRef.element)
							// Observers learn of the recordId and the MENU table after each
							// inserted document, not once per snapshot.
							CloudDataSyncRepository.notifySyncObservers(recordId, Constants.TableName.MENU.description)
						} else {
							menu.imgData = (null)
							(repository.menuService as MenuServiceImpl).insert(
								menu,
								Constants.DataOperationAction.CLOUD.action
							)
							val updatedSyncDate = syncDateRef.element as Date
							repository.refreshSyncDatenew(syncCounterRef.element as AtomicLong, syncCount, retryRef.element)
							CloudDataSyncRepository.notifySyncObservers(recordId, Constants.TableName.MENU.description)
						}
					}
					return
				}
				val updatedSyncDate = syncDateRef.element as Date
				repository.refreshSyncDatenew(syncCounterRef.element as AtomicLong, syncCount, retryRef.element)
				return
			}
			1 -> {
				// Update path: it has no existence check, and a null p1 throws at this cast.
				for (document in p1 as QuerySnapshot) {
					val menu = Menu()
					val menuData = document.data

					// Parsing matches the insert path, so the same missing-field failures apply
					// here.
					repository.log.info("menuData ->" + document.data)
					menu.menuId = (java.lang.Long.parseLong(menuData["menuId"].toString()))
					menu.menuName = (menuData["menuName"].toString())
					menu.menuPrice = (menuData["menuPrice"].toString().toDouble())
					menu.description = (menuData["description"].toString())
					menu.imgData = (null)
					menu.enabled = (menuData["enabled"].toString().toInt())
					menu.online_enabled = (menuData["online_enabled"].toString().toInt())
					menu.setDiscountPrice(menuData["discountPrice"].toString().toDouble())
					menu.prepare_time = (menuData["prepare_time"].toString().toInt())
					menu.categoryId = (menuData["categoryId"].toString().toLong())
					menu.unitTypeName = (menuData["unitTypeName"].toString())
					val menuItems = menuData["menuItemList"] as ArrayList<Map<String?, Any?>?>?
					val menuItemList = ArrayList<Menu.Menu_Item>()
					for (menuItem in menuItems!!) {
						val item = Menu.Menu_Item()
						item.menuId = (menuItem!!["menuId"].toString().toLong())
						item.menuItemId = (menuItem["menuItemId"].toString().toLong())
						item.name = (menuItem["name"].toString())
						item.type = (menuItem["type"].toString().toInt())
						item.position = (menuItem["position"].toString().toInt())
						item.setMaxSelection(menuItem["maxSelection"].toString().toInt())
						item.setMinSelection(menuItem["minSelection"].toString().toInt())
						item.setConnectedItemPos(menuItem["connectedItemPos"].toString().toInt())
						val menuOptions = menuItem["menuOptionsList"] as ArrayList<Map<String?, Any?>?>?
						val menuOptionList = ArrayList<Menu.Menu_Item.Menu_Options>()
						for (menuOption in menuOptions!!) {
							val option = Menu.Menu_Item.Menu_Options()
							option.menuId = (menuOption!!["menuId"].toString().toLong())
							option.menuItemId = (menuOption["menuItemId"].toString().toLong())
							option.menuOptionId = (menuOption["menuOptionId"].toString().toLong())
							option.name = (menuOption["name"].toString())
							option.setExtraPrice(menuOption["extraPrice"].toString().toDouble())
							option.type = (menuOption["type"].toString().toInt())
							menuOptionList.add(option)
						}
						val menuProducts = menuItem["menuProductsList"] as ArrayList<Map<String?, Any?>?>?
						val menuProductList = ArrayList<Menu.Menu_Item.Menu_Products>()
						for (menuProduct in menuProducts!!) {
							val product = Menu.Menu_Item.Menu_Products()
							product.menuId = (menuProduct!!["menuId"].toString().toLong())
							product.menuItemId = (menuProduct["menuItemId"].toString().toLong())
							product.menuProductId = (menuProduct["menuProductId"].toString().toLong())
							product.mealId = (menuProduct["mealId"].toString().toLong())
							product.setExtraPrice(menuProduct["extraPrice"].toString().toDouble())
							menuProductList.add(product)
						}
						item.menuOptionsList = (menuOptionList)
						item.menuProductsList = (menuProductList)
						menuItemList.add(item)
					}
					menu.menuItemList = (menuItemList)
					// When an image is named, this branch neither writes nor refreshes anything
					// itself; the menu and all sync state go to the success and failure listeners.
					// The generic casts on the Refs are unchecked and cannot fail at runtime.
					if (menuData["imgURl"] != null && menuData["imgURl"] as String != "") {
						val storRef = FirebaseStorage.getInstance().reference
						// The storage path is built the same way as on the insert path: dbName,
						// the MENU table name and the document's id.
						val downloadTask = storRef.child(
							"$dbName/" + Constants.TableName.MENU.description + "/" + menuData["id"]
						).getBytes(Long.MAX_VALUE)
						downloadTask.addOnSuccessListener(
							CloudDataSyncRepositorySuccessListener(
								MenuImageResultHandler(
									menu, repository, syncDateRef as Ref.ObjectRef<Any?>, syncCounterRef as Ref.ObjectRef<Any?>, syncCount, retryRef, recordId
								), 22
							)
						).addOnFailureListener(
								CloudDataSyncRepositoryMenuImageErrorListener(
									menu, repository, syncDateRef, syncCounterRef, syncCount, retryRef, recordId
								)
							)
					} else {
						// Without an image, the update, the counter refresh and the notification
						// all happen here, once per document.
						menu.imgData = (null)
						(repository.menuService as MenuServiceImpl).update(
							menu,
							Constants.DataOperationAction.CLOUD.action
						)
						val updatedSyncDate = syncDateRef.element as Date
						repository.refreshSyncDatenew(syncCounterRef.element as AtomicLong, syncCount, retryRef.element)
						CloudDataSyncRepository.notifySyncObservers(recordId, Constants.TableName.MENU.description)
					}
				}
			}
			else -> {
				// Meal path: unlike menus, each top-level field is null-checked and falls back to
				// a default, so sparse documents parse without throwing.
				for (document in p1 as QuerySnapshot) {
					val meal = Meal()
					val mealData = document.data

					repository.log.info("mealData ->" + document.data)
					// A missing categoryId becomes -1, as does a missing id, which keeps absent
					// ids apart from real ones.
					if (mealData["categoryId"] != null) {
						meal.categoryId = (mealData["categoryId"].toString().toLong())
					} else {
						meal.categoryId = (-1L)
					}
					if (mealData["categoryName"] != null) {
						// Text fields use as String, so a present but non-string value throws
						// ClassCastException, unlike the toString conversions used for numbers.
						meal.categoryName = (mealData["categoryName"] as String)
					} else {
						meal.categoryName = ("")
					}
					if (mealData["criticalStockNumber"] != null) {
						meal.criticalStockNumber = (mealData["criticalStockNumber"].toString().toInt())
					} else {
						meal.criticalStockNumber = (0)
					}
					if (mealData["description"] != null) {
						meal.description = (mealData["description"] as String)
					} else {
						meal.description = ("")
					}
					if (mealData["enabled"] != null) {
						meal.enabled = (mealData["enabled"].toString().toInt())
					} else {
						meal.enabled = (0)
					}
					if (mealData["id"] != null) {
						meal.id = (mealData["id"].toString().toLong())
					} else {
						meal.id = (-1L)
					}
					// kitchenName is never read from the document; it is always set to empty.
					meal.kitchenName = ("")
					if (mealData["mealName"] != null) {
						meal.mealName = (mealData["mealName"] as String)
					} else {
						meal.mealName = ("")
					}
					if (mealData["mealQr"] != null) {
						meal.mealQr = (mealData["mealQr"] as String)
					} else {
						meal.mealQr = ("")
					}
					if (mealData["online_enabled"] != null) {
						meal.online_enabled = (mealData["online_enabled"].toString().toInt())
					} else {
						meal.online_enabled = (0)
					}
					if (mealData["price"] != null) {
						meal.price = (mealData["price"].toString().toDouble())
					} else {
						meal.price = (0.0)
					}
					if (mealData["discountPrice"] != null) {
						meal.setDiscountPrice(mealData["discountPrice"].toString().toDouble())
					} else {
						meal.setDiscountPrice(0.0)
					}
					if (mealData["prepareTime"] != null) {
						meal.prepareTime = (mealData["prepareTime"].toString().toInt())
					} else {
						meal.prepareTime = (0)
					}
					// printable and printerSelection default to 1, while the other integer fields
					// default to 0.
					if (mealData["printable"] != null) {
						meal.printable = (mealData["printable"].toString().toInt())
					} else {
						meal.printable = (1)
					}
					if (mealData["printerSelection"] != null) {
						meal.printerSelection = (mealData["printerSelection"].toString().toInt())
					} else {
						meal.printerSelection = (1)
					}
					if (mealData["purchasePrice"] != null) {
						meal.purchasePrice = (mealData["purchasePrice"].toString().toDouble())
					} else {
						meal.purchasePrice = (0.0)
					}
					if (mealData["stockAlert"] != null) {
						meal.stockAlert = (mealData["stockAlert"].toString().toInt())
					} else {
						meal.stockAlert = (0)
					}
					// stockNumber is the only field whose default is null rather than a number.
					if (mealData["stockNumber"] != null) {
						meal.setStockNumber(mealData["stockNumber"].toString().toInt())
					} else {
						meal.setStockNumber(null)
					}
					// A missing unitTypeName falls back to the localized R.string.Piece, read
					// through LoginActivity.getStringResources().
					if (mealData["unitTypeName"] != null) {
						meal.unitTypeName = (mealData["unitTypeName"] as String)
					} else {
						meal.unitTypeName = (LoginActivity.getStringResources().getString(R.string.Piece))
					}
					// Without propertyItems the field is left as Meal sets it, not replaced with
					// an empty list.
					if (mealData["propertyItems"] != null) {
						val propertyItems = mealData["propertyItems"] as ArrayList<Map<String?, Any?>?>
						val propertyItemList = ArrayList<PropertyItem>()
						for (propertyItem in propertyItems) {
							val item = PropertyItem()
							// Nested property items have no defaults; a missing id, mealId,
							// position or type throws NumberFormatException.
							item.id = (propertyItem!!["id"].toString().toLong())
							item.mealId = (propertyItem["mealId"].toString().toLong())
							item.name = (propertyItem["name"].toString())
							item.position = (propertyItem["position"].toString().toInt())
							item.type = (propertyItem["type"].toString().toInt())
							// An absent propertyList leaves that item's list unset rather than
							// empty.
							if (propertyItem["propertyList"] != null) {
								val propertyList = ArrayList<Property>()
								for (propertyData in propertyItem["propertyList"] as ArrayList<Map<String?, Any?>?>) {
									val property = Property()
									property.id = (propertyData!!["id"].toString().toLong())
									property.mealId = (propertyData["mealId"].toString().toLong())
									property.price = (propertyData["price"].toString().toDouble())
									property.priceable = (propertyData["priceable"].toString().toInt())
									property.propItemId = (propertyData["propItemId"].toString().toLong())
									property.propName = (propertyData["propName"].toString())
									property.type = (propertyData["type"].toString().toInt())
									propertyList.add(property)
								}
								item.propertyList = (propertyList)
							}
							propertyItemList.add(item)
						}
						meal.propertyItems = (propertyItemList)
					}
					// mealImagesList is optional, but each entry in it must carry id, mealId and
					// position.
					if (mealData["mealImagesList"] != null) {
						val mealImages = mealData["mealImagesList"] as ArrayList<Map<String?, Any?>?>
						val mealImageList = ArrayList<Meal.MealImage>()
						// Nothing in this loop adds to mealImageList; it is only handed, together
						// with the image and the meal, to the success listener.
						for (mealImage in mealImages) {
							val image = Meal.MealImage()
							image.id = (mealImage!!["id"].toString().toLong())
							image.mealId = (mealImage["mealId"].toString().toLong())
							image.position = (mealImage["position"].toString().toInt())
							// A missing imgUrl turns into the text "null", which is not empty, so
							// a download still starts for that entry.
							if (mealImage["imgUrl"].toString() != "") {
								val storRef = FirebaseStorage.getInstance().reference
								// The path nests by meal and image: dbName "shop1", meal id 7 and
								// image id 3 give "shop1/" + the MEAL table name + "/7/3".
								val downloadTask = storRef.child(
									"$dbName/" + Constants.TableName.MEAL.description + "/" + mealData["id"] + "/" + mealImage["id"]
								).getBytes(Long.MAX_VALUE)
								downloadTask.addOnSuccessListener(
									CloudDataSyncRepositorySuccessListener(
										CloudDataSyncRepositoryExternalSyntheticLambda256(
											image, mealImageList, mealImages, repository, meal, 1
										), 18
									)
								).addOnFailureListener(
										CloudDataSyncRepositoryErrorListener(
											repository,
											12
										)
									)
							}
						}
						// The update runs right after the loop, without waiting for any download,
						// so it stores whatever entries mealImageList holds at that moment.
						meal.mealImagesList = (mealImageList)
						(repository.mealService as MealServiceImpl).update(
							meal,
							Constants.DataOperationAction.CLOUD.action
						)
						// As on the menu paths, a non-Date syncDateRef element throws here, before
						// the counter refresh.
						val updatedSyncDate = syncDateRef.element as Date
						repository.refreshSyncDatenew(syncCounterRef.element as AtomicLong, syncCount, retryRef.element)
						// Observers are told of the MEAL table, once per meal document.
						CloudDataSyncRepository.notifySyncObservers(recordId, Constants.TableName.MEAL.description)
					} else {
						// A meal without an image list is stored with an empty list, so the update
						// never receives null for it.
						meal.mealImagesList = (ArrayList())
						(repository.mealService as MealServiceImpl).update(
							meal,
							Constants.DataOperationAction.CLOUD.action
						)
						val updatedSyncDate = syncDateRef.element as Date
						repository.refreshSyncDatenew(syncCounterRef.element as AtomicLong, syncCount, retryRef.element)
						CloudDataSyncRepository.notifySyncObservers(recordId, Constants.TableName.MEAL.description)
					}
				}
			}
		}
	}
}
