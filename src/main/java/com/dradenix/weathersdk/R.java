package com.dradenix.weathersdk;

public final class R {
  public static final class attr {
  }
  public static final class drawable {
  }
  public static final class layout {
    public static final int activity_main= 0x7f03000a;
  }
  public static final class anim {
  }
  public static final class color {
  }
  public static final class id {
  }
  public static final class string {
  }
  public static final class styleable {
    public static final int[] CustomAttributes = {
      0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
      0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
      0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
      0x7f01000f };
  }
}
