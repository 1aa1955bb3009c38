/*
 * Single-method callback that hands an integer index to its implementer.
 */
package com.mivorio.dev230101.app312299;

public interface IndexCallback {

    void onIndex(int index);
}
