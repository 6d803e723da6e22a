package com.mf.sdk.dialog

import android.content.DialogInterface

/**
 * A WaitingDialog that tells its host activity when the user cancels it.
 */
class LoadingDialog : WaitingDialog() {

    interface Callback {
        fun onPayFinished()
    }

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        (activity as? Callback)?.onPayFinished()
    }

    companion object {
        fun newInstance() = LoadingDialog()
    }
}
