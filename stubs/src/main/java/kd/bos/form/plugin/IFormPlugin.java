/* Stand-in for the host platform: a form plug-in. */
package kd.bos.form.plugin;

public interface IFormPlugin {
}
