package com.fenmeria.activity.report

// The dialog-dismiss listener is ReportFragmentExternalSyntheticLambda19; these names call the same class.
typealias ReportFragmentLambda19 = ReportFragmentExternalSyntheticLambda19
typealias `ReportFragment$$ExternalSyntheticLambda19` = ReportFragmentExternalSyntheticLambda19

// The shared key listener is ReportFragmentKeyListener.
typealias ReportFragmentExternalSyntheticLambda0 = ReportFragmentKeyListener
