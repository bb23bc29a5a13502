// Stand-in for the UC game SDK (not served by any registry): a receiver of SDK events, whose
// @Subscribe methods UCGameSdk calls.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
