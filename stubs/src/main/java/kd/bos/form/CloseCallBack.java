/* Stand-in for the host platform: the plug-in told when a page closes; no page closes here. */
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

public class CloseCallBack {

    public CloseCallBack(IFormPlugin plugin, String actionId) {
    }
}
