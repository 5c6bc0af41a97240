// Stand-in for the Facebook SDK (outside sign-in service, not available here).
package com.facebook.login;

public class LoginResult {
    private LoginResult() {
    }
}
