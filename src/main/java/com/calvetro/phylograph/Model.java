/*
 * Declares an empty public class with no fields or methods.
 */
package com.calvetro.phylograph;

public class Model {
}
