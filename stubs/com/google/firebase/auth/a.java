// Stand-in for the Firebase Auth user type (not rebuilt): only the type is named.
package com.google.firebase.auth;

public abstract class a {
}
