/*
 * The three possible outcomes of one login attempt.
 */
package com.mf.sdk.constant

enum class LoginStatus {
    LOGIN_SUCCESS, LOGIN_FAILED, LOGIN_CANCEL
}
