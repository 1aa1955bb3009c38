/*
 * Names where an ad is placed; content is its only value.
 */
package com.mivorio.dev230101.app312299.ads;

public enum AdPlacement {
    CONTENT
}
