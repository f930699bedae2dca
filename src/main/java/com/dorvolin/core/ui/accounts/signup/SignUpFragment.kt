/*
 * Validates the sign-up form on each click, then either flags the first bad field or sends every
 * field to LoginViewModel's createAccountRequest together with the device's ANDROID_ID. The
 * outcome arrives on the view model's userLiveData: loading shows an overlay, success navigates to
 * profile setup, and an error shows the server's message in a dialog. Only name, email and
 * password are checked; username, phone, city, state and country are sent exactly as typed, empty
 * included.
 */
package com.dorvolin.core.ui.accounts.signup

import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.dorvolin.core.R
import com.dorvolin.core.databinding.SignUpBinding
import com.dorvolin.core.model.State
import com.dorvolin.core.ui.accounts.LoginViewModel
import com.dorvolin.core.ui.base.BaseFragment
import com.dorvolin.core.utils.DialogUtils
import com.dorvolin.core.utils.Validators

/**
 * Sign-up screen: validates name, email and password locally, creates the account through
 * LoginViewModel and goes on to profile setup once it succeeds.
 */
class SignUpFragment : BaseFragment<SignUpBinding>(R.layout.fragment_sign_up) {

    private val viewModel: LoginViewModel by viewModels { viewModelFactory }

    override fun setupViews() {
        binding.signUpBtn.setOnClickListener { attemptSignUp() }
        observeSignUpState()
    }

    fun attemptSignUp() {
        // Errors from the previous attempt are cleared first, so a field stays flagged only if it
        // still fails.
        binding.nameEt.error = null
        binding.emailEt.error = null
        binding.passwordEt.error = null

        val name = binding.nameEt.text.toString()
        val email = binding.emailEt.text.toString()
        val password = binding.passwordEt.text.toString()
        var focusView: View? = null

        // Only the first failing check is flagged, in the order of the form.
        when {
            TextUtils.isEmpty(name) -> {
                binding.nameEt.error = getString(R.string.error_field_required)
                focusView = binding.nameEt
            }
            TextUtils.isEmpty(email) -> {
                binding.emailEt.error = getString(R.string.error_field_required)
                focusView = binding.emailEt
            }
            // Reached only for a non-empty email; "demo@" fails the pattern, so the email field is
            // flagged and the password is not looked at.
            !Validators.isValidEmail(email) -> {
                binding.emailEt.error = getString(R.string.error_invalid_email)
                focusView = binding.emailEt
            }
            TextUtils.isEmpty(password) -> {
                binding.passwordEt.error = getString(R.string.error_field_required)
                focusView = binding.passwordEt
            }
            // A length check only: "12345" fails and "secret12" passes.
            !Validators.isValidPassword(password) -> {
                binding.passwordEt.error = getString(R.string.error_invalid_password)
                focusView = binding.passwordEt
            }
        }

        // A set focusView means some check failed, so nothing is sent and the cursor moves to the
        // flagged field.
        if (focusView != null) {
            focusView.requestFocus()
        } else {
            // ANDROID_ID can come back null, in which case an empty id is sent instead.
            val deviceId = Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            // The arguments are positional; the level_questions_param integer resource goes in as
            // text in the sixth slot, between phone and city.
            viewModel.createAccountRequest(
                email,
                password,
                binding.usernameEt.text.toString(),
                name,
                binding.phoneEt.text.toString(),
                resources.getInteger(R.integer.level_questions_param).toString(),
                binding.cityEt.text.toString(),
                binding.stateEt.text.toString(),
                binding.countryEt.text.toString(),
                deviceId
            )
        }
    }

    private fun observeSignUpState() {
        viewModel.userLiveData.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                is State.Loading -> showProgress(true)
                is State.Success -> {
                    showProgress(false)
                    findNavController().navigate(R.id.action_signup_to_profile_setup)
                }
                is State.Error -> {
                    DialogUtils.showMessage(this, state.message)
                    showProgress(false)
                }
            }
        })
    }

    private fun showProgress(show: Boolean) {
        binding.loadingLayout.visibility = if (show) View.VISIBLE else View.GONE
    }
}
