package com.fenmeria.activity

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.fenmeria.model.Constants

/**
 * One step down the account path: the document named by the collection constant, then the
 * collection named name. From the VERSION collection with USERS and the master mail this gives the
 * master account's collection.
 */
fun getFireStoreCollection(collection: Constants.FireStoreCollections, reference: CollectionReference, name: String?): CollectionReference =
    reference.document(collection.description).collection(name!!)

/**
 * The document named by the collection constant, for example DB_TABLES under the master account.
 * message names the step in the error when the reference cannot be built.
 */
fun getFireStoreDocument(collection: Constants.FireStoreCollections, reference: CollectionReference, message: String): DocumentReference =
    checkNotNull(reference.document(collection.description)) { message }
