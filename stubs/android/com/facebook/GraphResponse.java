// Stand-in for the Facebook SDK class com.facebook.GraphResponse, written for this project
// because the Facebook sign-in service can't be reached from here. It carries nothing.
package com.facebook;

/**
 * The response that comes with a Graph request's result.
 */
public class GraphResponse {
}
