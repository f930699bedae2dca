/*
 * Runs the sign-up, login, exam-type and password-reset requests on the IO dispatcher inside the
 * view model's scope and reports each one to observers as a State through LiveData. Sign-up and
 * login share one stream that carries the returned User, while exam-type and reset share another
 * that carries the server's message. Each request first posts loading, then a success or an error.
 * Successful user calls also store the user in appManager, and the exam-type update later changes
 * that stored user.
 */
package com.dorvolin.core.ui.accounts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvolin.core.data.responses.ErrorMessages
import com.dorvolin.core.data.responses.User
import com.dorvolin.core.model.State
import com.dorvolin.core.repository.login.LoginRepository
import com.dorvolin.core.manager.AppManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class LoginViewModel(private val  loginRepository: LoginRepository,val appManager: AppManager) : ViewModel() {

    private val _userLiveData = MutableLiveData<State<User>>()

    /**
     * Shared by examTypeRequest and resetPasswordRequest, so an observer sees both results on this
     * one stream.
     */
    private val _resetLiveData = MutableLiveData<State<Any?>>()

    /**
     * Exposes a read-only view, so only this class can post states.
     */
    val userLiveData: LiveData<State<User>> get() = _userLiveData
    val resetLiveData: LiveData<State<Any?>> get() = _resetLiveData

    fun createAccountRequest(
        email: String,
        pass: String,
        userName: String,
        name: String,
        phoneNumber: String,
        appId: String,
        city: String,
        state: String,
        country: String,
        deviceId: String
    ) {
        // postValue is used instead of setValue because this block runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            _userLiveData.postValue(State.loading())
            try {
                val res = loginRepository.createAccount(email,pass,userName,name,phoneNumber,appId,city,state,country,deviceId)
                val response = res.body()
                // Both a successful HTTP status and a non-null body are required; failing either
                // falls back to the generic server message.
                if (res.isSuccessful && response!=null) {
                    // Code 1 marks success, but it still needs non-null data. Code 1 with null
                    // data, or any other code, posts the server's own message as an error.
                    if (response.code==1 && response.data!=null){
                        // The user is stored before success is posted, so an observer reacting to
                        // success can read it from appManager.
                        appManager.user = response.data
                        _userLiveData.postValue(State.success(response.data))
                    }else{
                        _userLiveData.postValue(State.error(response.message))
                    }
                } else {
                    Timber.d("registerAccount else not handle")
                    _userLiveData.postValue(State.error(
                        ErrorMessages.getServerMessage()
                    ))
                }
            } catch (e: Exception) {
                // Any thrown Exception, such as a failed network call, becomes a message chosen by
                // ErrorMessages.messageFor.
                _userLiveData.postValue(State.error(
                    ErrorMessages.messageFor(e)
                ))
            }
        }
    }

    fun examTypeRequest(userId: String,examType:String) {
        viewModelScope.launch(Dispatchers.IO) {
            _resetLiveData.postValue(State.loading())
            try {
                val res = loginRepository.updateExamType(userId,examType)
                val response = res.body()
                if (res.isSuccessful && response!=null) {
                    // Unlike sign-up and login, this needs only code 1, because no data is read
                    // from the body.
                    if (response.code==1 ){
                        val user = appManager.user
                        // If no user is stored, the safe call skips the change, yet success is
                        // still posted.
                        user?.examType = examType
                        // The same user object is assigned back through the appManager.user
                        // property after its examType was changed.
                        appManager.user = appManager.user
                        // The success payload is the server's message text, not a user.
                        _resetLiveData.postValue(State.success(response.message))
                    }else{
                        _resetLiveData.postValue(State.error(response.message))
                    }
                } else {
                    Timber.d("updateExamType else not handle")
                    _resetLiveData.postValue(State.error(
                        ErrorMessages.getServerMessage()
                    ))
                }
            } catch (e: Exception) {
                _resetLiveData.postValue(State.error(
                    ErrorMessages.messageFor(e)
                ))
            }
        }
    }


    /**
     * Follows the same loading, success and error flow as createAccountRequest and posts to the
     * same user stream.
     */
    fun loginRequest(email: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _userLiveData.postValue(State.loading())
            try {
                val res = loginRepository.login(email, password)
                val response = res.body()
                if (res.isSuccessful && response!=null) {
                    if (response.code == 1  && response.data!=null){
                        appManager.user = response.data
                        _userLiveData.postValue(State.success(response.data))
                    }else{
                        _userLiveData.postValue(State.error(response.message))
                    }
                } else {
                    Timber.d("loginRequest else not handle")
                    _userLiveData.postValue(State.error(ErrorMessages.getServerMessage()))
                }
            } catch (e: Exception) {
                _userLiveData.postValue(State.error(
                    ErrorMessages.messageFor(e)
                ))
            }
        }
    }

    /**
     * Changes no local state; only the server's message is passed on.
     */
    fun resetPasswordRequest(email:String){
        viewModelScope.launch(Dispatchers.IO) {
            _resetLiveData.postValue(State.loading())
            try {
                val res = loginRepository.resetPassword(email)
                val response = res.body()
                if (res.isSuccessful && response!=null) {
                    if (response.code==1){
                        _resetLiveData.postValue(State.success(response.message))
                    }else{
                        _resetLiveData.postValue(State.error(response.message))
                    }
                } else {
                    Timber.d("resetPassRequest else not handle")
                    _resetLiveData.postValue(State.error(
                        ErrorMessages.getServerMessage()
                    ))
                }
            } catch (e: Exception) {
                _resetLiveData.postValue(State.error(
                    ErrorMessages.messageFor(e)
                ))
            }
        }
    }


}
