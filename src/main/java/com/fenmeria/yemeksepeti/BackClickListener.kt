package com.fenmeria.yemeksepeti

import android.view.View

/**
 * The back icon of LoginYS does what the back key does there.
 */
class BackClickListener(private val activity: LoginYS) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}
