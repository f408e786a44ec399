/*
 * Serializable token pair passed in a bundle for account verification.
 */
package com.belnono.features.login.fragments.components

import java.io.Serializable

class AccountVerificationInfo(
    val userToken: String,
    val token: String,
) : Serializable
