package com.mf.sdk.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * A spinner with the text that the dialog was shown with as its tag.
 */
open class WaitingDialog : DialogFragment() {

    interface Listener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ProgressDialog(activity).apply { setMessage(tag) }
    }

    companion object {
        fun newInstance() = WaitingDialog()
    }
}
