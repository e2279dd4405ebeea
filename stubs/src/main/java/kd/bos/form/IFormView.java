/* Stand-in for the host platform: an open page. */
package kd.bos.form;

public interface IFormView {

    String getPageId();

    FormShowParameter getFormShowParameter();

    /** Opens a page within this page's root page. */
    void showForm(FormShowParameter parameter);

    /** An open page of the same root page, or null. */
    IFormView getView(String pageId);

    IFormView getViewNoPlugin(String pageId);

    void showTipNotification(String message);

    void showTipNotification(String message, int delay);

    /** Hands the page's pending actions on to the client, bringing it forward. */
    void sendFormAction(IFormView view);

    <T> T getService(Class<T> type);
}
