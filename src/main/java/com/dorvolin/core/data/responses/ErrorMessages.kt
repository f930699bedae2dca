/*
 * Maps exceptions raised by network calls to short user-facing strings, logging the branch taken
 * through Timber. The three texts are private companion constants exposed through getters, so
 * callers can show the same wording without going through messageFor. Everything lives on the
 * companion, and no instance state is kept.
 */
package com.dorvolin.core.data.responses

import android.accounts.NetworkErrorException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.StreamResetException
import timber.log.Timber

class ErrorMessages {
    companion object {
        /**
         * Shared by the SocketTimeoutException and NetworkErrorException branches.
         */
        private val timeoutMessage: String = "The request timed out. Please check your internet connection"
        private val serverMessage: String = "There was an error connecting to our servers. Please try again later."
        private val internetMessage: String = "There is an error connecting to our server. Please check your internet connection"

        /**
         * Turns a network failure into text for the user. Timeouts and NetworkErrorException share
         * the timeout text, and an unresolved host gets the internet text. SSL failures get the
         * server text, and other exceptions return their own message, or the server text when
         * they carry none.
         */
        fun messageFor(exp: Exception): String {
            // The when takes the first matching type, so a subclass placed after its supertype
            // would never reach its own branch. None of the listed types is a subclass of one
            // listed above it.
            return when (exp) {
                is SocketException -> {
                    Timber.d("socketexception")
                    exp.message ?: getServerMessage()
                }
                is SocketTimeoutException -> {
                    Timber.d("SocketTimeoutException")
                    getTimeoutMessage()
                }
                is UnknownHostException -> {
                    Timber.d("UnknownHostException")
                    getInternetMessage()
                }
                is NetworkErrorException -> {
                    Timber.d("NetworkErrorException")
                    getTimeoutMessage()
                }
                is SSLException -> {
                    Timber.d("NetworkErrorException")
                    getServerMessage()
                }

                is StreamResetException -> {
                    // A CANCEL reset is mapped to the generic server text instead of its own
                    // message. Any other reset code falls through to the exception's message, or
                    // to the server text when there is none.
                    if (exp.errorCode == ErrorCode.CANCEL) {
                        Timber.d("errorCodeException")
                        getServerMessage()
                    } else {
                        exp.message ?: getServerMessage()

                    }
                }


                else -> {
                    // Catch-all branch: an exception with a null message still yields the server
                    // text, so the result is never null.
                    exp.message ?: getServerMessage()
                }
            }

        }

        fun getInternetMessage(): String {
            return internetMessage
        }

        fun getTimeoutMessage(): String {
            return timeoutMessage
        }

        fun getServerMessage(): String {
            return serverMessage
        }
    }


}
