/* Stand-in for the missing third-party SDK beside SYSdk (com.sy.sdk): only what SYSdk calls. */
package com.sy.sdk.model;

/** The game's order; SYSdk only hands it to the pay dialog. */
public class PayParams {
}
