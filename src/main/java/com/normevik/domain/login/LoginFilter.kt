/*
 * Carries a username and password pair as an immutable data class.
 */
package com.normevik.domain.login

data class LoginFilter (
  val username: String,
  val password: String
)
