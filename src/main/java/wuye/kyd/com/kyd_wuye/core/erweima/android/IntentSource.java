package wuye.kyd.com.kyd_wuye.core.erweima.android;

/** Where the Intent comes from and how to handle the extras. */
public enum IntentSource {
  /**
   * Reordering the constants changes their ordinal() and compareTo results.
   */
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE,
}
