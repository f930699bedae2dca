/*
 * Gives each screen a typed view binding and a view-model factory. onCreateView inflates layoutId
 * and calls VB's static bind(View) through reflection. onViewCreated then hands control to
 * setupViews, and onDestroyView drops the binding, so binding is usable only between those two
 * calls.
 */
package com.dorvolin.core.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorvolin.core.AppContext
import com.dorvolin.core.repository.login.LoginRepository
import com.dorvolin.core.ui.accounts.LoginViewModel
import com.dorvolin.core.ui.home.JobsViewModel
import com.dorvolin.core.z.ApiConfig
import java.lang.reflect.ParameterizedType

/**
 * A fragment that inflates layoutId, binds it to VB (a class with a static bind(View)), then calls
 * setupViews(). viewModelFactory builds the app's view models.
 */
abstract class BaseFragment<VB : Any>(private val layoutId: Int) : Fragment() {

    private var _binding: VB? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is null then.
     */
    val binding: VB get() = _binding!!

    val viewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // A new repository is built for every view model created, each pointing at
            // ApiConfig.baseUrl.
            val repository = LoginRepository.create(ApiConfig.baseUrl)
            @Suppress("UNCHECKED_CAST")
            return when (modelClass) {
                // LoginViewModel also gets the appManager held by the AppContext application; any
                // other requested class is answered with a JobsViewModel.
                LoginViewModel::class.java ->
                    LoginViewModel(repository, (requireActivity().application as AppContext).appManager)
                else -> JobsViewModel(repository)
            } as T
        }
    }

    abstract fun setupViews()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutId, container, false)
        // VB is read from the direct superclass's first type argument, so a screen must extend
        // BaseFragment<SomeBinding> itself for this cast to work.
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        @Suppress("UNCHECKED_CAST")
        _binding = bindingClass.getMethod("bind", View::class.java).invoke(null, view) as VB
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
