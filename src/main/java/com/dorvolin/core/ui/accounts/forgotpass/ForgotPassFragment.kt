/*
 * Lets a user request a password reset by email. A click on the submit button checks the single
 * email field and, if it passes, hands the address to a LoginViewModel scoped to this fragment.
 * Results come back through its resetLiveData and move the screen through a loading overlay. On
 * success the server's message is shown and the screen is left; on error the message is shown and
 * the screen stays. The toolbar is tied to the navigation graph.
 */
package com.dorvolin.core.ui.accounts.forgotpass

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import com.dorvolin.core.R
import com.dorvolin.core.databinding.ForgotPassBinding
import com.dorvolin.core.model.State
import com.dorvolin.core.ui.accounts.LoginViewModel
import com.dorvolin.core.ui.base.BaseFragment
import com.dorvolin.core.utils.DialogUtils
import com.dorvolin.core.utils.Validators

class ForgotPassFragment : BaseFragment<ForgotPassBinding>(R.layout.fragment_forgot_pass) {

    /**
     * The viewModels delegate ties this LoginViewModel to this fragment, so it is a separate
     * instance from the one LoginFragment uses; the factory lambda only runs when the view model
     * is first accessed.
     */
    private val viewModel: LoginViewModel by viewModels { provideViewModelFactory() }

    private fun provideViewModelFactory(): ViewModelProvider.Factory =
        viewModelFactory

    override fun setupViews() {
        binding.submitBtn.setOnClickListener { attemptResetPassword() }
        // The observer is registered with viewLifecycleOwner, so this must run only while the
        // fragment's view exists, and observation stops when that view is destroyed.
        observeResetPasswordState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must contain a Toolbar with id toolbar; linking it to the nav controller lets
        // the graph drive its title and Up button.
        NavigationUI.setupWithNavController(
            requireView().findViewById<Toolbar>(R.id.toolbar),
            findNavController()
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A menu item whose id matches a destination in the nav graph navigates there; any other
        // item falls back to the default fragment handling.
        var handled: Boolean = NavigationUI.onNavDestinationSelected(item, findNavController())
        if (!handled) {
            handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    private fun observeResetPasswordState() {
        viewModel.resetLiveData.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                is State.Loading -> handleLoading()
                is State.Success -> handleResetSuccess(state.data)
                is State.Error -> handleResetError(state.message)
            }
        })
    }

    fun attemptResetPassword() {
        // The old error is cleared first so a corrected address does not keep the previous
        // message.
        binding.email.error = null

        val email = binding.email.text.toString()
        var cancel = false
        var focusView: View? = null

        // The first matching branch wins: an empty string stops at the required check and never
        // reaches isValidEmail.
        when {
            TextUtils.isEmpty(email) -> {
                binding.email.error = getString(R.string.error_field_required)
                focusView = binding.email
                cancel = true
            }
            !Validators.isValidEmail(email) -> {
                binding.email.error = getString(R.string.error_invalid_email)
                focusView = binding.email
                cancel = true
            }
        }

        if (cancel) {
            focusView?.requestFocus()
        } else {
            seekResetPasswordLink(email)
        }
    }

    private fun seekResetPasswordLink(email: String) {
        viewModel.resetPasswordRequest(email)
    }

    private fun handleLoading() {
        showProgress(true)
    }

    private fun handleResetSuccess(response: Any?) {
        // The Success payload is turned into the displayed message with toString.
        finishResetFlow(response.toString())
    }

    private fun finishResetFlow(message: String) {
        DialogUtils.showMessage(this, message)
        // The overlay is hidden before popBackStack returns the user to the previous destination.
        showProgress(false)
        findNavController().popBackStack()
    }

    /**
     * Unlike success, the screen stays open so the user can correct the address and retry.
     */
    private fun handleResetError(message: String) {
        DialogUtils.showMessage(this, message)
        showProgress(false)
    }

    /**
     * loading_layout is looked up on every call, so the layout must provide it as a LinearLayout.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            binding.root.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.VISIBLE
        } else {
            binding.root.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.GONE
        }
    }

}
