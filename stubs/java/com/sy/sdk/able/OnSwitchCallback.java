/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.able;

public interface OnSwitchCallback {
}
