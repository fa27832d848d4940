/*
 * Holds the C2D_MESSAGE permission string, scoped to this app's package name.
 */
package com.telmelin.EuropeanFootballQuiz;

final public class Manifest {
    final public static class permission {
        public static final java.lang.String C2D_MESSAGE = "com.telmelin.EuropeanFootballQuiz.permission.C2D_MESSAGE";
    }
}
