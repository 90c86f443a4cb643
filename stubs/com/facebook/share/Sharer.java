// Stand-in for the Facebook SDK's Sharer: only its Result, which this project takes.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
