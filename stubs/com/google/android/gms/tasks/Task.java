// Stand-in for Play services' pending result type (not rebuilt): no member of it is called here.
package com.google.android.gms.tasks;

/**
 * This Task is concrete and empty, whereas the real Task is abstract, with result and listener
 * methods.
 */
public class Task<TResult> {
}
