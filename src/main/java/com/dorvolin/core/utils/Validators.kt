/*
 * Email uses Android's Patterns.EMAIL_ADDRESS, so "demo@" fails; the password rule counts
 * characters only, so "12345" fails.
 */
package com.dorvolin.core.utils

import android.util.Patterns

object Validators {
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** Passwords have at least six characters. */
    fun isValidPassword(password: String): Boolean = password.length >= 6
}
