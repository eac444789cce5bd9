/*
 * Supplies only the base activity's HTTP tag, a new object per call.
 */
package com.alvefen.phantom.ui;

public class PhantomMallActivity extends BaseActivity {

  @Override
  protected Object httpTag() {
    return new Object();
  }

}
