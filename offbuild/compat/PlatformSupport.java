package compat;

public abstract class PlatformSupport {
  /**
   * Chosen once during class initialization and never replaced afterwards.
   */
  public static final PlatformImpl impl;

  static {
    // Below SDK 34 use the legacy implementation; an unknown version gets the modern one
    Integer sdkVersion = runtime.AndroidVersion.sdkInt;
    impl = sdkVersion != null && sdkVersion.intValue() < 34 ? new LegacyPlatformImpl() : new modern.ModernPlatformImpl();
  }

  public PlatformSupport() {}

  public PlatformSupport(int i) {}
}
