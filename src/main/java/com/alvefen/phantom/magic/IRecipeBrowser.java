/*
 * Interface listing the callbacks a recipe browser provides; it defines signatures only, with no
 * behaviour.
 */
package com.alvefen.phantom.magic;

public interface IRecipeBrowser {
  void showError(String error);
  void refreshUi(String info1);
  String gatherData();
  void submit(String name, String detailJson, boolean turnon, String stash);
  void exit();
  void openWebView(String url);
}
