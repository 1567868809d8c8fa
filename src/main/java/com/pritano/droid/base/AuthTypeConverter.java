/*
 * Lets protobuf map a wire number to a Proto.AuthType by handing findValueByNumber to the enum's
 * valueOf(int).
 */
package com.pritano.droid.base;

import com.google.protobuf.Internal;

class AuthTypeConverter implements Internal.EnumLiteMap {

  @Override
  public Internal.EnumLite findValueByNumber(int i) {
    return toAuthType(i);
  }

  public Proto.AuthType toAuthType(int value) {
    return Proto.AuthType.valueOf(value);
  }
}
