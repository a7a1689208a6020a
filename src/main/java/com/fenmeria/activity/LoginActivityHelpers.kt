/*
 * Gives the cloud runnables named steps for building account paths in Firestore. Each function
 * forwards its three arguments unchanged to getFireStoreCollection or getFireStoreDocument and
 * returns that result, so the names mark where a step is used, not different behaviour.
 */
package com.fenmeria.activity

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.fenmeria.model.Constants

/**
 * The account path steps under the names the cloud runnables use; see getFireStoreCollection and
 * getFireStoreDocument.
 */
object LoginActivityHelpers {

    /**
     * Makes the same call as userCollection; the two differ only in name.
     */
    @JvmStatic
    fun documentCollection(collection: Constants.FireStoreCollections, reference: CollectionReference, name: String?): CollectionReference =
        getFireStoreCollection(collection, reference, name)

    /**
     * Makes the same call as tablesDocument, passing message as the third argument of
     * getFireStoreDocument.
     */
    @JvmStatic
    fun collectionDocument(collection: Constants.FireStoreCollections, reference: CollectionReference, message: String): DocumentReference =
        getFireStoreDocument(collection, reference, message)

    @JvmStatic
    fun userCollection(collection: Constants.FireStoreCollections, reference: CollectionReference, name: String?): CollectionReference =
        getFireStoreCollection(collection, reference, name)

    @JvmStatic
    fun tablesDocument(collection: Constants.FireStoreCollections, reference: CollectionReference, message: String): DocumentReference =
        getFireStoreDocument(collection, reference, message)
}
