/*
 * Loading and Error are State<Nothing>, and out T lets them stand for any State<T>; for example,
 * loading<List<Banner>>() returns the one shared Loading object.
 */
package com.dorvolin.core.model

/** The state of a request that a screen observes: loading, its data, or an error message. */
open class State<out T> {
    object Loading : State<Nothing>()
    class Success<out T>(val data: T) : State<T>()
    class Error(val message: String) : State<Nothing>()

    companion object {
        fun <T> loading(): State<T> = Loading
        fun <T> success(data: T): State<T> = Success(data)
        fun <T> error(message: String): State<T> = Error(message)
    }
}
