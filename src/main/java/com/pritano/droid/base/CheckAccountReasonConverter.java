/*
 * Lets protobuf map a wire number to a CheckAccountAvailabilityResponse.Reason by handing
 * findValueByNumber to the enum's valueOf(int).
 */
package com.pritano.droid.base;

import com.google.protobuf.Internal;

class CheckAccountReasonConverter implements Internal.EnumLiteMap {

  @Override
  public Internal.EnumLite findValueByNumber(int i) {
    return toReason(i);
  }

  public Proto.CheckAccountAvailabilityResponse.Reason toReason(int value) {
    return Proto.CheckAccountAvailabilityResponse.Reason.valueOf(value);
  }
}
