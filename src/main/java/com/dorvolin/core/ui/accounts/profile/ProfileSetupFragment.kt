/*
 * Reads the chosen exam type from a spinner and sends it with the current user's id through
 * LoginViewModel's examTypeRequest. It then follows the resulting states on resetLiveData: loading
 * shows an overlay, success moves to home and finishes the hosting activity, and an error shows a
 * dialog. The user comes from the view model's appManager, so an earlier step such as sign up or
 * login must have set it; with no user the request is never sent.
 */
package com.dorvolin.core.ui.accounts.profile

import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.dorvolin.core.R
import com.dorvolin.core.databinding.ProfileSetupBinding
import com.dorvolin.core.model.State
import com.dorvolin.core.ui.accounts.LoginViewModel
import com.dorvolin.core.ui.base.BaseFragment
import com.dorvolin.core.utils.DialogUtils

/**
 * Lets the signed-in user choose the exam type, stores it through LoginViewModel and then opens
 * the home screen.
 */
class ProfileSetupFragment : BaseFragment<ProfileSetupBinding>(R.layout.fragment_profile_setup) {

    private val viewModel: LoginViewModel by viewModels { viewModelFactory }

    override fun setupViews() {
        binding.submitBtn.setOnClickListener { submitExamType() }
        observeExamTypeState()
    }

    private fun submitExamType() {
        val examType = binding.examTypeSpinner.selectedItem.toString()
        // Checked first because the id below is read through a non-null assertion.
        if (viewModel.appManager.user == null) {
            DialogUtils.showMessage(this, getString(R.string.error_no_user))
        } else {
            viewModel.examTypeRequest("" + viewModel.appManager.user!!.id, examType)
        }
    }

    private fun observeExamTypeState() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so no
        // callback reaches a cleared binding.
        viewModel.resetLiveData.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                is State.Loading -> showProgress(true)
                is State.Success -> {
                    showProgress(false)
                    findNavController().navigate(R.id.action_profile_setup_to_home)
                    // Finishing drops the login screens from back navigation.
                    requireActivity().finish()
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
