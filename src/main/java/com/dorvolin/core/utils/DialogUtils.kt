/*
 * Shows a message in an alert with one OK button; requireContext throws if the fragment is not
 * attached.
 */
package com.dorvolin.core.utils

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

object DialogUtils {
    fun showMessage(fragment: Fragment, message: String) {
        AlertDialog.Builder(fragment.requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
