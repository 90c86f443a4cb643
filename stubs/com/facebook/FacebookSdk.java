// Stand-in for the Facebook SDK's FacebookSdk: this project only looks the class up by name, to learn
// that the SDK is present.
package com.facebook;

public final class FacebookSdk {
}
