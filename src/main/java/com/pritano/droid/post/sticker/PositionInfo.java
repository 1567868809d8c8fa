/*
 * A plain holder of five public doubles for a placement: rotation, left, top, width and height. It
 * has no behavior.
 */
package com.pritano.droid.post.sticker;

public class PositionInfo {

    public double rotate;
    public double left;
    public double top;
    public double width;
    public double height;


}
