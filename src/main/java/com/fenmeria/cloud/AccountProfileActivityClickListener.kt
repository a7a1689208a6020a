package com.fenmeria.cloud

/**
 * The sale tax OK button handler: the same class as AccountProfileDialogActionListener, whose
 * six-argument sale tax constructor it is built with.
 */
typealias AccountProfileActivityClickListener = AccountProfileDialogActionListener
