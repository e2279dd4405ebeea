/*
 * Stand-in for the host platform: an open page with no client. The pages it opens are registered under
 * their page id within its root page; its tips and the pages it sent forward are kept for a caller to read.
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.id.ID;

public class FormView implements IFormView {

    private final FormShowParameter parameter;
    private final Map<String, IFormView> rootPages;
    private final FormViewPluginProxy pluginProxy = new FormViewPluginProxy();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> tips = new ArrayList<>();
    private final List<IFormView> sentViews = new ArrayList<>();

    /** A root page, such as the portal a user opens. */
    public FormView(FormShowParameter parameter) {
        this(parameter, new HashMap<>());
        parameter.setRootPageId(parameter.getPageId());
    }

    private FormView(FormShowParameter parameter, Map<String, IFormView> rootPages) {
        if (parameter.getPageId() == null) {
            parameter.setPageId(String.valueOf(ID.genLongId()));
        }
        this.parameter = parameter;
        this.rootPages = rootPages;
        rootPages.put(parameter.getPageId(), this);
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        parameter.setRootPageId(this.parameter.getRootPageId());
        shownForms.add(parameter);
        new FormView(parameter, rootPages);
    }

    @Override
    public IFormView getView(String pageId) {
        return rootPages.get(pageId);
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return rootPages.get(pageId);
    }

    @Override
    public void showTipNotification(String message) {
        tips.add(message);
    }

    @Override
    public void showTipNotification(String message, int delay) {
        tips.add(message);
    }

    @Override
    public void sendFormAction(IFormView view) {
        sentViews.add(view);
    }

    @Override
    public <T> T getService(Class<T> type) {
        return type.isInstance(pluginProxy) ? type.cast(pluginProxy) : null;
    }

    /** The pages this page opened, in order. */
    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<String> getTips() {
        return tips;
    }

    /** The pages whose actions this page sent on, in order. */
    public List<IFormView> getSentViews() {
        return sentViews;
    }
}
