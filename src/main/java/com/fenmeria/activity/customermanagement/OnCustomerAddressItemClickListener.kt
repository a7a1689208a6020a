package com.fenmeria.activity.customermanagement

/**
 * Lambda form of [CustomerAddressListener], used where the address dialog's result only updates
 * the list it came from.
 */
fun interface OnCustomerAddressItemClickListener : CustomerAddressListener
