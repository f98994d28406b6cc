/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalrodex.tpo.requestData;

public class RequestOneToOne {
}
