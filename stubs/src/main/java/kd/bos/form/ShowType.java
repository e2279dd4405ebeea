/* Stand-in for the host platform: where a page shows. */
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, NewTabPage
}
