/*
 * Stand-in for the Facebook Android SDK 3.x Response: the result of a Request. The stand-in never
 * makes one. Not the real library.
 */
package com.facebook;

/**
 * Has no members, unlike the SDK's Response, which gives the request's graph object and error.
 */
public class Response {

    private Response() {
    }
}
