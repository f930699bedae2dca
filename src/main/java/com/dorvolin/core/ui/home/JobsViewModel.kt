/*
 * Fetches banners on the IO dispatcher and publishes each step as a State on banners: loading
 * first, then either the list or an error message.
 */
package com.dorvolin.core.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvolin.core.data.responses.Banner
import com.dorvolin.core.data.responses.ErrorMessages
import com.dorvolin.core.model.State
import com.dorvolin.core.repository.login.LoginRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Loads the home screen's banners. */
class JobsViewModel(private val repository: LoginRepository) : ViewModel() {

    private val _banners = MutableLiveData<State<List<Banner>>>()
    val banners: LiveData<State<List<Banner>>> get() = _banners

    fun fetchBanners(count: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this runs off the main thread.
            _banners.postValue(State.loading())
            try {
                val res = repository.getBanners(count)
                val response = res.body()
                // All four conditions must hold; an HTTP 200 whose body has a code other than 1
                // still ends in an error carrying the body's message.
                if (res.isSuccessful && response != null && response.code == 1 && response.data != null) {
                    _banners.postValue(State.success(response.data))
                } else {
                    _banners.postValue(State.error(response?.message ?: ErrorMessages.getServerMessage()))
                }
            } catch (e: Exception) {
                // Thrown exceptions, such as a failed connection, become an error text from
                // ErrorMessages.messageFor.
                _banners.postValue(State.error(ErrorMessages.messageFor(e)))
            }
        }
    }
}
