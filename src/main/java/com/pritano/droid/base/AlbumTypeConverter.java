/*
 * Lets protobuf map a wire number to a Proto.AlbumType by handing findValueByNumber to the enum's
 * valueOf(int).
 */
package com.pritano.droid.base;

import com.google.protobuf.Internal;

class AlbumTypeConverter implements Internal.EnumLiteMap {

  @Override
  public Internal.EnumLite findValueByNumber(int i) {
    return toAlbumType(i);
  }

  public Proto.AlbumType toAlbumType(int value) {
    return Proto.AlbumType.valueOf(value);
  }

}
