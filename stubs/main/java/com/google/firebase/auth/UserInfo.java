// Stand-in for Firebase Auth's UserInfo type: see the class comment.
package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's UserInfo type (com.google.firebase.auth.UserInfo). LoginActivity
 * only declares a field of it, so the type alone is enough.
 */
public interface UserInfo {
}
