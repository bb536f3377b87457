package com.normevik.domain.login;

/**
 * One profile of the account.
 */
public class Profile {
}
