/*
 * Serializable plain record of a rectangle (left, top, width, height) with a rotation and a
 * recognition confidence, all as ints.
 */
package com.evsalor.baseutil.push;

import java.io.Serializable;

public class LocationInfo implements Serializable {
  // 高
  public int height;
  // 左
  public int left;
  // 旋转角度
  public int rotation;
  // 上
  public int top;
  // 宽
  public int width;
  //识别成功概率
  public int confidence;

  public LocationInfo() {
    super();
  }
}
