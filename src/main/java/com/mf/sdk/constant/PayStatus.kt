/*
 * The three possible outcomes of one payment attempt.
 */
package com.mf.sdk.constant

enum class PayStatus {
    PAY_SUCCESS, PAY_FAILED, PAY_CANCEL
}
