/* Stand-in for the host platform: an app. */
package kd.bos.metadata.devportal;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.devportal.AppElement;

public class AppMetadata {

    private final String number;
    private final LocaleString name;
    private final AppElement appElement;

    public AppMetadata(String number, LocaleString name, AppElement appElement) {
        this.number = number;
        this.name = name;
        this.appElement = appElement;
    }

    public String getNumber() {
        return number;
    }

    public LocaleString getName() {
        return name;
    }

    public AppElement getAppElement() {
        return appElement;
    }
}
