/*
 * Carries the outcome of a request to the caller, either as a result on success or as an error
 * message on failure.
 */
package com.obvelia.common.model.net;

public interface NetResponseCallback<T> {
    void onSuccess(T result);

    void onFailure(String errorMsg);
}
