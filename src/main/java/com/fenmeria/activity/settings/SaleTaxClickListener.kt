package com.fenmeria.activity.settings

import android.view.View
import com.fenmeria.model.SaleTax

/** Called by [SelectSaleTaxListAdapter] when a tax row is tapped; the row's tag holds the tax id. */
interface SaleTaxClickListener {
    fun onTaxClick(saleTax: SaleTax?, view: View?, position: Int)
}
