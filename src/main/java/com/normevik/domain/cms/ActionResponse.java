/*
 * Empty class with no fields or methods.
 */
package com.normevik.domain.cms;

public class ActionResponse {
}
