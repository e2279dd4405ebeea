/* Stand-in for the host platform: an app's settings. */
package kd.bos.entity.devportal;

public class AppElement {

    private final String mainFormID;

    public AppElement(String mainFormID) {
        this.mainFormID = mainFormID;
    }

    /** The id of the app's home page in bos_formmeta. */
    public String getMainFormID() {
        return mainFormID;
    }
}
