package com.fenmeria.cloud

/**
 * The reservation table OK button handler: the same class as AccountProfileDialogActionListener,
 * built with its generic constructor and case 2.
 */
typealias AccountProfileActivityExternalSyntheticLambda4 = AccountProfileDialogActionListener
