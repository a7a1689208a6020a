// Stand-in for Cloud Functions for Firebase KTX (com.google.firebase.functions.ktx): the functions instance of Firebase.
package com.google.firebase.functions.ktx

import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.ktx.Firebase

val Firebase.functions: FirebaseFunctions
    get() = FirebaseFunctions.getInstance()
