/*
 * Facebook SDK 3 stand-in (sign-in service, no network): Graph request methods.
 */
package com.facebook;

/**
 * No DELETE, which the SDK's enum has.
 */
public enum HttpMethod {
	GET, POST
}
