/*
 * Callback contract for a load: an availability result, completion, or failure with its Throwable.
 */
package com.ixmeza.wolan.chat;

public interface LoadCallback {
    void onResult(boolean available);
    void onComplete();
    void onError(Throwable e);
}
