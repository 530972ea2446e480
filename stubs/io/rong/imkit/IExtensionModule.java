// Stand-in for RongCloud's input-bar extension (not served here): a module the conversation
// screen would offer; the app only lists them.
package io.rong.imkit;

public interface IExtensionModule {
}
