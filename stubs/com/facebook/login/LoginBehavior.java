// Stand-in for the Facebook SDK's LoginBehavior: the values this project uses.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    WEB_VIEW_ONLY
}
