package com.brirarix.reader.ui.login

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.brirarix.reader.R

/**
 * Asks for agreement to the privacy policy and the user agreement before signing in. Agreeing
 * sets the result "login_agree" = true under [KEY]; declining only closes the dialog.
 */
class LandingPrivateRuleDialog : DialogFragment() {

    companion object {
        /**
         * Used both as the fragment result key and, by the caller, as the dialog's tag.
         */
        const val KEY = "LandingPrivateRuleDialog.key"
    }

    /**
     * Either button dismisses the dialog. The result is set only from the positive button, before
     * the dismissal.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.private_rule_message)
            .setPositiveButton(R.string.agree) { _, _ ->
                setFragmentResult(KEY, bundleOf("login_agree" to true))
            }
            .setNegativeButton(R.string.disagree, null)
            .create()
}
