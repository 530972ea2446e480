// Stand-in for RongCloud's default input-bar extension (not served here).
package io.rong.imkit;

public class DefaultExtensionModule implements IExtensionModule {
    @Override
    public String toString() {
        return "DefaultExtensionModule";
    }
}
