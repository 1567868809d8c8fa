/*
 * Holds the mutable, serializable state of one text tag placed on a photo: its text, where it was
 * tapped and where it now sits, its size and rotation, and an optional sticker.
 * PublishPostActivity reads the text, current position, width and 180-degree flag to turn each tag
 * into a normalized label.
 */
package com.pritano.droid.post;

import com.pritano.droid.base.Proto;

import java.io.Serializable;

public class TagModel implements Serializable{
  
  /**
   * Fixed id so the serialized form stays the same across builds while the fields stay the same.
   */
  private static final long serialVersionUID = -8136150307273078118L;
  private String markContent;
  private String markHint;
  /**
   * Tap point, kept apart from xPoint and yPoint; labels are built from the current point, not
   * from this one.
   */
  private int clickedXPoint;
  private int clickedYPoint;
  private int xPoint;
  private int yPoint;
  private int tagContainWidth;
  private boolean isRotate180;
  private boolean isRotate90;
  /**
   * Stays 0 until setTagWidth is called; for a rotated tag this width moves the label x, so an
   * unset width makes the label sit 15 dp left of the tag's left edge.
   */
  private int tagWidht = 0;
  private Proto.Sticker sticker;
  public void setTagWidth(int width) {
    this.tagWidht = width;  
  }
  public int getTagWidht() {
    return tagWidht;
  }
  public String getMarkContent() {
    return markContent;
  }
  public void setMarkContent(String markContent) {
    this.markContent = markContent;
  }
  public String getMarkHint() {
    return markHint;
  }
  public void setMarkHint(String markHint) {
    this.markHint = markHint;
  }
  public int getCurrentClickedXPoint() {
    return clickedXPoint;
  }
  public void setCurrentClickedXPoint(int xPoint) {
    this.clickedXPoint = xPoint;
  }
  
  public int getCurrentClickedYPoint() {
    return clickedYPoint;
  }
  public void setCurrentClickedYPoint(int yPoint) {
    this.clickedYPoint = yPoint;
  }
  public int getCurrentXPoint() {
    return xPoint;
  }
  public void setCurrentXPoint(int xPoint) {
    this.xPoint = xPoint;
  }
  public int getCurrentYPoint() {
    return yPoint;
  }
  public void setCurrentYPoint(int yPoint) {
    this.yPoint = yPoint;
  }
  public boolean getIsRotate180() {
    return isRotate180;
  }
  public void setIsRotate180(boolean isRotate180) {
    this.isRotate180 = isRotate180;
  }
  
  public boolean getIsRotate90() {
    return isRotate90;
  }
  public void setIsRotate90(boolean isRotate90) {
    this.isRotate90 = isRotate90;
  }
  public int getTagContainWidth() {
    return tagContainWidth;
  }
  public void setTagContainWidth(int tagContainWidth) {
    this.tagContainWidth = tagContainWidth;
  }
  
  public Proto.Sticker getSticker() {
    return sticker;
  }
  public void setSticker(Proto.Sticker sticker) {
    this.sticker = sticker;
  }
}
