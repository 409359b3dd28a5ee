/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.able;

import com.sy.sdk.model.ResultItem;

public interface RequestCallback {

    void onSuccess(int what, ResultItem resultItem);

    void onError(int what, String error);
}
