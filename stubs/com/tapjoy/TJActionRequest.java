// Stand-in for the Tapjoy SDK's com.tapjoy.TJActionRequest (a purchase/reward request that
// placement content makes). This build shows no Tapjoy content, so none is ever made.
package com.tapjoy;

public interface TJActionRequest {
}
