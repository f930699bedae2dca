/*
 * Runs the sign-in screen: it checks the email and password fields, sends a login request through
 * a LoginViewModel scoped to this fragment and reacts to its userLiveData states. Loading shows an
 * overlay. An error shows a dialog and hides the overlay. Success hides the overlay and routes the
 * user by the profile info of the user held in the view model's appManager. The other buttons
 * either finish the hosting activity or navigate to the forgot-password and sign-up screens.
 */
package com.dorvolin.core.ui.accounts.login

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.dorvolin.core.R
import com.dorvolin.core.databinding.LoginBinding
import com.dorvolin.core.model.State
import com.dorvolin.core.ui.accounts.LoginViewModel
import com.dorvolin.core.ui.base.BaseFragment
import com.dorvolin.core.utils.DialogUtils
import com.dorvolin.core.utils.Validators

class LoginFragment : BaseFragment<LoginBinding>(R.layout.fragment_login) {

    /**
     * The viewModels delegate builds this view model lazily and per fragment, so it is not the
     * instance ForgotPassFragment uses.
     */
    private val viewModel: LoginViewModel by viewModels { provideViewModelFactory() }

    override fun setupViews() {
        binding.closeBtn.setOnClickListener { handleCloseClick() }
        binding.forgotPassBtn.setOnClickListener { handleForgotPasswordClick() }
        binding.signUpBtn.setOnClickListener { handleSignupClick() }
        binding.loginBtn.setOnClickListener { attemptLogin() }

        // Whether the logo name shows comes from a boolean resource, so it can differ by resource
        // configuration without code changes.
        if (resources.getBoolean(R.bool.show_logo_name)) {
            binding.logoName.visibility = View.VISIBLE
        } else {
            binding.logoName.visibility = View.GONE
        }

        observeLoginState()
    }

    private fun handleCloseClick() = finishActivity()

    private fun handleForgotPasswordClick() = navigateToForgotPassword()

    private fun handleSignupClick() = navigateToSignUp()

    fun attemptLogin() {
        // Both errors are cleared up front so each attempt shows only the message it produces
        // itself.
        binding.emailEt.error = null
        binding.passwordEt.error = null

        val email = binding.emailEt.text.toString()
        val password = binding.passwordEt.text.toString()
        var cancel = false
        var focusView: View? = null

        // Checks run in order and stop at the first failure, so at most one field gets an error.
        // With both fields empty, only the email shows the required message and the password is
        // never checked.
        when {
            TextUtils.isEmpty(email) -> {
                binding.emailEt.error = getString(R.string.error_field_required)
                focusView = binding.emailEt
                cancel = true
            }
            !Validators.isValidEmail(email) -> {
                binding.emailEt.error = getString(R.string.error_invalid_email)
                focusView = binding.emailEt
                cancel = true
            }
            TextUtils.isEmpty(password) -> {
                binding.passwordEt.error = getString(R.string.error_field_required)
                focusView = binding.passwordEt
                cancel = true
            }
            !Validators.isValidPassword(password) -> {
                binding.passwordEt.error = getString(R.string.error_invalid_password)
                focusView = binding.passwordEt
                cancel = true
            }
        }

        if (cancel) {
            focusView?.requestFocus()
        } else {
            attemptWithUserLogin(email, password)
        }
    }

    private fun attemptWithUserLogin(username: String, password: String) {
        // The email is passed in as the username argument of the request.
        viewModel.loginRequest(username, password)
    }

    private fun observeLoginState() {
        // The observer is tied to viewLifecycleOwner, so this must be called while the view
        // exists.
        viewModel.userLiveData.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                is State.Loading -> handleLoading()
                is State.Success -> handleLoginSuccess()
                is State.Error -> handleLoginError(state.message)
            }
        })
    }

    private fun handleLoading() = showProgress(true)

    /**
     * The Success payload is ignored; the signed-in user is read from appManager in
     * navigateAfterLogin instead.
     */
    private fun handleLoginSuccess() {
        navigateAfterLogin()
    }

    private fun handleLoginError(message: String) {
        DialogUtils.showMessage(this, message)
        showProgress(false)
    }

    private fun navigateAfterLogin() {
        showProgress(false)
        // If getUser returns null, the safe call below yields null, which isNullOrEmpty treats as
        // empty, so that case also goes to profile setup.
        val user = viewModel.appManager.getUser()
        // Users without profile info go to setup; others leave the login screen
        if (user?.getProfileInfo().isNullOrEmpty()) {
            findNavController().navigate(R.id.action_login_to_profile_setup)
        } else {
            findNavController().navigate(R.id.action_login_to_home)
            // The hosting activity is finished right after the home navigation, while the
            // profile-setup path leaves it running.
            requireActivity().finish()
        }
    }

    private fun finishActivity() = requireActivity().finish()

    private fun navigateToSignUp() {
        findNavController().navigate(R.id.action_login_to_signup)
    }

    private fun navigateToForgotPassword() {
        findNavController().navigate(R.id.action_login_to_forgot_pass)
    }

    /**
     * loading_layout is looked up on each call, so the layout must provide it as a LinearLayout;
     * Success and Error both end by hiding it.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            binding.root.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.VISIBLE
        } else {
            binding.root.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.GONE
        }
    }

    private fun provideViewModelFactory(): ViewModelProvider.Factory =
        viewModelFactory

}
